/*
 * Exercises CyvaRioReader against a CardStandIn card: badge checks, token updates in plain and
 * secured mode, the refusals the reader must raise, and details of tokens, configuration text and
 * command history. Helpers build a Configuration from properties, a Token from its fields, and the
 * token bytes followed by an Authenticator signature, which is the form the card holds for each
 * access. Cards and readers are made anew inside each test that uses them, so no card state passes
 * between tests; the shared constants only fix AIDs, ids and keys.
 */
package cyvario.cardreader;

import com.welnoro.card.connection.CardConnector;
import com.welnoro.card.connection.RecorderCardConnection;

import fr.welnetra.binary.Octets;

import java.util.Properties;
import java.util.Set;

import org.junit.Test;

import cyvario.cardreader.ApplicationDataUpdater.TransactionType;
import cyvario.cardreader.command.Command;
import cyvario.cardreader.exceptions.ExpiredTokenException;
import cyvario.cardreader.exceptions.InvalidTokenFormatException;
import cyvario.cardreader.exceptions.InvalidTokenSignatureException;
import cyvario.cardreader.exceptions.NoBadgeException;
import cyvario.cardreader.exceptions.NoWalletException;
import cyvario.cardreader.exceptions.ReadBadgeException;
import cyvario.cardreader.exceptions.UnsecuredAccessToSecuredBadgeException;
import cyvario.cardreader.security.Authenticator;
import standin.CardStandIn;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CyvaRioReaderTest {

    static final String AID = "A0000005000000000000000000000001";
    static final String WALLET_ID = "00112233445566778899AABBCCDDEEFF";
    static final String ACCESS = "010203040506";
    /**
     * Same value as KEY1, so a reader configured with KEY2 holds a master key different from the
     * card's.
     */
    static final String MASTER_KEY = "00CF3BA3E3CC6CC2887CA4115725F521";
    static final String BADGE = "0102030405060708090A";
    static final String KEY1 = "00CF3BA3E3CC6CC2887CA4115725F521";
    static final String KEY2 = "101112131415161718191A1B1C1D1E1F";
    /**
     * Signs with KEY1 then KEY2, matching the tokenSignatureKey1 and tokenSignatureKey2 properties
     * of every configuration built here; the test that swaps the two keys expects the reader to
     * refuse that signature.
     */
    static final Authenticator AUTHENTICATOR = new Authenticator(8, createOctets(KEY1), createOctets(KEY2));

    static CyvaRioReader reader(String masterKey) {
        return new CyvaRioReader(configuration(masterKey));
    }

    /**
     * Without a master key the accessMasterKey property is left out, which gives the unsecured
     * reader that the plain-access tests use; the other four properties are always set.
     */
    static Configuration configuration(String masterKey) {
        Properties properties = new Properties();
        properties.setProperty("aid", AID);
        properties.setProperty("accessId", ACCESS);
        properties.setProperty("tokenSignatureKey1", KEY1);
        properties.setProperty("tokenSignatureKey2", KEY2);
        if (masterKey != null) {
            properties.setProperty("accessMasterKey", masterKey);
        }
        return new Configuration(properties);
    }

    /**
     * id, expiration (seconds), remaining transactions, type, application data.
     */
    static Token token(long expirationSeconds, int remaining, String data) {
        // With 4 data bytes the result is 10 id bytes + 4 expiration bytes from createOctets(4,
        // ...) + 1 remaining byte + a type byte of 0 + 4 data bytes = 20 bytes; the int cast keeps
        // only 32 bits of the seconds.
        return Token.parse(createOctets("AABBCCDDEEFF00112233").put(Octets.createOctets(4, (int) expirationSeconds))
                .put((byte) remaining).put((byte) 0).put(createOctets(data)));
    }

    static Octets signed(Token token, Authenticator authenticator) {
        // The card keeps a token as its bytes directly followed by the signature of those same
        // bytes, and the tests compare card contents against this form.
        return token.toOctets().put(authenticator.sign(token.toOctets()));
    }

    /**
     * Epoch seconds one year ahead (365 × 24 × 3600 = 31,536,000 s), so these tokens are not
     * expired while the tests run.
     */
    static final long NEXT_YEAR = System.currentTimeMillis() / 1000 + 365 * 24 * 3600;

    /**
     * Debit updater that reads the application data as a number and writes it back as 4 bytes plus
     * one, so 00000010 becomes 00000011 and then 00000012.
     */
    private static final ApplicationDataUpdater ADD_ONE = new ApplicationDataUpdater() {
        @Override
        public Octets update(Octets initialValue) {
            return Octets.createOctets(4, initialValue.toInt() + 1);
        }

        @Override
        public TransactionType getTransactionType() {
            return TransactionType.DEBIT;
        }
    };

    @Test
    public void checkBadgeReturnsTheBadgeIdOfAnUnsecuredAndOfASecuredAccess() {
        // An unsecured badge is read by a reader without master key, and a secured one by a reader
        // holding the card's master key; both give the badge id as hex text.
        assertEquals(BADGE, reader(null).checkBadge(new CardStandIn(AID, WALLET_ID).withBadge(ACCESS, null, BADGE)));
        assertEquals(BADGE, reader(MASTER_KEY).checkBadge(new CardStandIn(AID, WALLET_ID).withBadge(ACCESS, MASTER_KEY, BADGE)));
    }

    @Test(expected = NoWalletException.class)
    public void aCardWithoutWalletGivesNoWallet() {
        // With a null wallet id the card answers 6985 to the wallet SELECT, which the reader must
        // turn into NoWalletException.
        reader(null).checkBadge(new CardStandIn(AID, null));
    }

    @Test(expected = NoBadgeException.class)
    public void aWalletWithoutBadgeForTheAccessGivesNoBadge() {
        // The badge is stored under another access id, so the card has nothing for ACCESS and
        // answers 6A88 to the badge read.
        reader(null).checkBadge(new CardStandIn(AID, WALLET_ID).withBadge("0A0B0C0D0E0F", null, BADGE));
    }

    @Test(expected = UnsecuredAccessToSecuredBadgeException.class)
    public void anUnsecuredReadOfASecuredBadgeIsRefused() {
        // A plain read of a secured badge gets 6985 from the card, which the reader must report as
        // UnsecuredAccessToSecuredBadgeException.
        reader(null).checkBadge(new CardStandIn(AID, WALLET_ID).withBadge(ACCESS, MASTER_KEY, BADGE));
    }

    @Test(expected = ReadBadgeException.class)
    public void aWrongMasterKeyCannotReadTheSecuredBadge() {
        // KEY2 as master key gives a cryptogram the card does not match, so it answers 6982 and
        // the reader must raise ReadBadgeException.
        reader(KEY2).checkBadge(new CardStandIn(AID, WALLET_ID).withBadge(ACCESS, MASTER_KEY, BADGE));
    }

    /**
     * Runs two updates on one card and reader: each call returns the token as read before the
     * change, and leaves the card holding the new token with its signature.
     */
    private void updatesTheTokenTwice(String masterKey) {
        Token stored = token(NEXT_YEAR, 5, "00000010");
        CardStandIn card = new CardStandIn(AID, WALLET_ID).withBadge(ACCESS, masterKey, BADGE).withToken(ACCESS, signed(stored, AUTHENTICATOR));
        CyvaRioReader reader = reader(masterKey);

        // The first update returns the stored token, not the one it writes.
        assertEquals(stored, reader.updateToken(card, ADD_ONE));
        // Rebuilds the expected written token: data 0x10 + 1 = 0x11, with the DEBIT type of
        // ADD_ONE; the card must hold exactly its bytes plus signature.
        Token written = Token.askForUpdate(stored, createOctets("00000011"), TransactionType.DEBIT);
        assertEquals(signed(written, AUTHENTICATOR), card.getToken(ACCESS));
        // A token made with 5 remaining transactions has sequence number 4 once updated.
        assertEquals(4, written.getSequenceNumber());

        // The second update reads back what the first wrote, so the written token round-trips
        // through the card.
        assertEquals(written, reader.updateToken(card, ADD_ONE));
        // Only the first Token.SIZE bytes are parsed, dropping the signature that follows; the
        // data is now 0x12.
        assertEquals(createOctets("00000012"), Token.parse(card.getToken(ACCESS).get(0, Token.SIZE)).getApplicationData());
    }

    @Test
    public void updateTokenWritesTheUpdatedTokenAndReadsItBackPlain() {
        updatesTheTokenTwice(null);
    }

    @Test
    public void updateTokenWritesTheUpdatedTokenAndReadsItBackSecured() {
        updatesTheTokenTwice(MASTER_KEY);
    }

    @Test
    public void noTimerThreadOutlivesAnUpdate() throws Exception {
        // Snapshot of live threads before the update; any thread that appears afterwards is given
        // one second to end and must then be gone.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        reader(null).updateToken(new CardStandIn(AID, WALLET_ID).withToken(ACCESS, signed(token(NEXT_YEAR, 5, "00000000"), AUTHENTICATOR)), ADD_ONE);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void theCommandsOfTheLastUpdateAreKept() {
        CyvaRioReader reader = reader(null);
        reader.updateToken(new CardStandIn(AID, WALLET_ID).withToken(ACCESS, signed(token(NEXT_YEAR, 5, "00000000"), AUTHENTICATOR)), ADD_ONE);
        StringBuilder names = new StringBuilder();
        for (Command command : reader.getCommandsHistory()) {
            names.append(command.getClass().getSimpleName()).append(' ');
        }
        // One update sends, in order, a SELECT, a token read, a token write and a transaction-done
        // command; the trailing space comes from the builder loop.
        assertEquals("SelectCommand ReadTokenCommand WriteTokenCommand TransactionDoneCommand ", names.toString());
        // Index 2 is the write; its log starts with the class name and the command header, whose
        // first three bytes 80D690 are what the card's wallet switch treats as a token write.
        assertTrue(reader.getCommandsHistory().get(2).log().startsWith("WriteTokenCommand : 80D69000"));
    }

    @Test(expected = InvalidTokenSignatureException.class)
    public void aTokenSignedWithOtherKeysIsRefused() {
        // Same keys in swapped order, so the signature is not the one the reader checks with KEY1
        // then KEY2.
        Authenticator other = new Authenticator(8, createOctets(KEY2), createOctets(KEY1));
        reader(MASTER_KEY).updateToken(new CardStandIn(AID, WALLET_ID).withBadge(ACCESS, MASTER_KEY, BADGE)
                .withToken(ACCESS, signed(token(NEXT_YEAR, 5, "00000000"), other)), ADD_ONE);
    }

    @Test(expected = InvalidTokenSignatureException.class)
    public void aTokenWithoutSignatureIsRefused() {
        // The card holds the token bytes with no signature appended.
        reader(null).updateToken(new CardStandIn(AID, WALLET_ID).withToken(ACCESS, token(NEXT_YEAR, 5, "00000000").toOctets()), ADD_ONE);
    }

    @Test
    public void theConfigurationTextShowsNoKey() {
        String text = configuration(MASTER_KEY).toString();
        // Octets.toString gives the colon-separated form (A0:BC:01), so it is this form of each
        // key that must not appear; checking MASTER_KEY also covers KEY1, which has the same
        // value.
        assertFalse(text, text.contains(createOctets(MASTER_KEY).toString()) || text.contains(createOctets(KEY2).toString()));
    }

    @Test
    public void anExpiredTokenIsRefusedAndNotRewritten() {
        // Expiration 1000 seconds after the epoch, long past.
        Token expired = token(1000, 5, "00000000");
        CardStandIn card = new CardStandIn(AID, WALLET_ID).withToken(ACCESS, signed(expired, AUTHENTICATOR));
        try {
            reader(null).updateToken(card, ADD_ONE);
            // Reached only if no exception was thrown; this AssertionError is not caught by the
            // ExpiredTokenException handler.
            throw new AssertionError("expected ExpiredTokenException");
        } catch (ExpiredTokenException e) {
            assertEquals(expired, e.getToken());
        }
        // The card still holds the original signed bytes, so nothing was written after the
        // refusal.
        assertEquals(signed(expired, AUTHENTICATOR), card.getToken(ACCESS));
    }

    @Test
    public void theTokenLayoutRoundTripsAndRejectsOtherLengths() {
        Token token = token(NEXT_YEAR, 3, "01020304");
        assertEquals(token, Token.parse(token.toOctets()));
        // The expiration is stored in seconds and read back as a Date in milliseconds.
        assertEquals(NEXT_YEAR * 1000, token.getExpirationDate().getTime());
        // An update with the same data and type still gives a token that is not equal, so
        // askForUpdate changes more than the data.
        assertNotEquals(token, Token.askForUpdate(token, token.getApplicationData(), token.getTransactionType()));
        try {
            // One byte more than a token is refused, so parse needs the exact length.
            Token.parse(token.toOctets().put((byte) 0));
            throw new AssertionError("expected InvalidTokenFormatException");
        } catch (InvalidTokenFormatException expected) {
        }
    }

    @Test
    public void theRecorderKeepsTheHexOfWhatASessionSends() {
        RecorderCardConnection recorder = new RecorderCardConnection();
        try {
            // Only the first command sent is checked; a NullPointerException from the rest of the
            // session is tolerated.
            reader(null).checkBadge(recorder);
        } catch (NullPointerException expected) {
        }
        // ISO 7816 SELECT by name: CLA 00, INS A4, P1 04, P2 00, Lc 10 (16 bytes, the 32 hex
        // digits of AID), the AID, then Le 00.
        assertEquals("00A4040010" + AID + "00", recorder.getSentCommands().get(0));
    }
}
