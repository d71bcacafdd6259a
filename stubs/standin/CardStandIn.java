/*
 * Stand-in for a device: the card or phone that a reader talks to. It holds the wallet application
 * (a wallet id, and per access a badge and a signed token) and a GlobalPlatform security domain
 * opened with SCP02, and answers from its own state the commands the reader sessions send.
 */
package standin;

import com.orange.nfc.apdu.Apdu;
import com.welnoro.card.connection.CardConnection;
import com.welnoro.kms.scp02.ClearScpKeys;
import com.welnoro.kms.scp02.Scp02JavaxCryptoEncryptor;
import com.welnoro.kms.scp02.Scp02Parameters;

import fr.welnetra.asn1.BerTagLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.HashMap;
import java.util.Map;

import cyvario.cardreader.CipherFactory;

import static fr.welnetra.binary.Octets.createOctets;

public class CardStandIn implements CardConnection {

    private static final Octets OK = createOctets("9000");

    private final Octets walletAid;
    private final Octets walletId;
    private final Map<Octets, Access> accesses = new HashMap<>();
    private Octets challenge;
    private Octets sessionKey;

    private Octets securityDomainAid;
    private Octet keyVersionNumber;
    private ClearScpKeys keys;
    private Octets sequenceCounter;
    private final Octets registry = new Octets();
    private Scp02JavaxCryptoEncryptor scp02;
    private Octets cardChallenge;
    private Octets hostChallenge;
    private boolean authenticated;

    private Octets selected;

    private static class Access {
        Octets masterKey;
        Octets badgeId;
        Octets signedToken;
    }

    /**
     * A null walletId makes a card that holds no wallet.
     */
    public CardStandIn(String walletAid, String walletId) {
        this.walletAid = createOctets(walletAid);
        this.walletId = walletId == null ? null : createOctets(walletId);
    }

    /**
     * A null master key makes an unsecured badge.
     */
    public CardStandIn withBadge(String accessId, String masterKey, String badgeId) {
        Access access = access(accessId);
        access.masterKey = masterKey == null ? null : createOctets(masterKey);
        access.badgeId = createOctets(badgeId);
        return this;
    }

    public CardStandIn withToken(String accessId, Octets tokenAndSignature) {
        access(accessId).signedToken = tokenAndSignature;
        return this;
    }

    public Octets getToken(String accessId) {
        return access(accessId).signedToken;
    }

    public CardStandIn withSecurityDomain(String aid, String keyVersionNumber, String key, String sequenceCounter) {
        this.securityDomainAid = createOctets(aid);
        this.keyVersionNumber = Octet.createOctet(keyVersionNumber);
        this.keys = new ClearScpKeys(createOctets(key), createOctets(key), createOctets(key));
        this.sequenceCounter = createOctets(sequenceCounter);
        return this;
    }

    public CardStandIn withRegistryEntry(String aid, String lifeCycleState, String privileges) {
        Octets entry = new BerTagLengthValue(createOctets("4F"), createOctets(aid)).toOctets()
                .put(new BerTagLengthValue(createOctets("9F70"), createOctets(lifeCycleState)).toOctets())
                .put(new BerTagLengthValue(createOctets("C5"), createOctets(privileges)).toOctets());
        registry.put(new BerTagLengthValue(createOctets("E3"), entry).toOctets());
        return this;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public Octets send(Octets command) {
        Apdu apdu = Apdu.create(command);
        String header = apdu.getHeader().toHexa();
        Octets data = apdu.getData() == null ? new Octets() : apdu.getData();
        if (header.equals("00A40400")) {
            return select(data);
        }
        if (selected == null) {
            return createOctets("6985");
        }
        if (selected.equals(walletAid)) {
            return wallet(header, data);
        }
        return securityDomain(apdu, header, data);
    }

    private Octets select(Octets aid) {
        authenticated = false;
        if (aid.equals(walletAid)) {
            if (walletId == null) {
                selected = null;
                return createOctets("6985");
            }
            selected = aid;
            challenge = Octets.random(16);
            return new Octets(walletId).put(challenge).put(OK);
        }
        if (aid.equals(securityDomainAid)) {
            selected = aid;
            return new Octets(OK);
        }
        selected = null;
        return createOctets("6A82");
    }

    private Octets wallet(String header, Octets data) {
        Octets accessId = data.get(0, Math.min(6, data.size()));
        Access access = accesses.get(accessId);
        Octets rest = data.getLastFrom(accessId.size());
        switch (header.substring(0, 6)) {
            case "80B080":
                return readBadge(accessId, access, rest);
            case "80B090":
                return readToken(accessId, access, rest);
            case "80D690":
            case "80D691":
                return writeToken(access, rest);
            case "80D800":
                return transactionDone(access, rest);
            default:
                return createOctets("6D00");
        }
    }

    private Octets walletKey(Access access) {
        return CipherFactory.cipher(access.masterKey, walletId);
    }

    private Octets readBadge(Octets accessId, Access access, Octets cryptogramAndChallenge) {
        if (access == null || access.badgeId == null) {
            return createOctets("6A88");
        }
        Octets badge = new Octets(accessId).put(access.badgeId);
        if (cryptogramAndChallenge.isEmpty()) {
            return access.masterKey != null ? createOctets("6985") : badge.put(OK);
        }
        if (access.masterKey == null) {
            return createOctets("6A80");
        }
        Octets walletKey = walletKey(access);
        if (!cryptogramAndChallenge.equals(CipherFactory.cipher(walletKey, challenge).put(challenge))) {
            return createOctets("6982");
        }
        return CipherFactory.cipher(walletKey, badge).put(OK);
    }

    private Octets readToken(Octets accessId, Access access, Octets cryptogram) {
        if (access == null || access.signedToken == null) {
            return createOctets("6A88");
        }
        if (access.masterKey == null) {
            sessionKey = null;
            return new Octets(accessId).put(access.signedToken).put(OK);
        }
        if (cryptogram.isEmpty()) {
            return createOctets("6985");
        }
        Octets challengeAndNonce2 = CipherFactory.uncipher(walletKey(access), cryptogram);
        if (challengeAndNonce2.size() != 32 || !challengeAndNonce2.get(0, 16).equals(challenge)) {
            return createOctets("6A80");
        }
        sessionKey = CipherFactory.cipher(walletKey(access), new Octets(challenge).xor(challengeAndNonce2.get(16, 16)));
        return new Octets(accessId).put(CipherFactory.cipherWithPadding(sessionKey, access.signedToken)).put(OK);
    }

    private Octets clear(Access access, Octets data) {
        return access.masterKey == null ? data : CipherFactory.uncipherWithPadding(sessionKey, data);
    }

    private Octets writeToken(Access access, Octets data) {
        if (access == null || (access.masterKey != null && sessionKey == null)) {
            return createOctets("6985");
        }
        access.signedToken = clear(access, data);
        return new Octets(OK);
    }

    /**
     * The signature must be the one of the token held.
     */
    private Octets transactionDone(Access access, Octets data) {
        if (access == null || access.signedToken == null || (access.masterKey != null && sessionKey == null)) {
            return createOctets("6985");
        }
        Octets signature = clear(access, data);
        if (!access.signedToken.getLast(signature.size()).equals(signature)) {
            return createOctets("6982");
        }
        return new Octets(OK);
    }

    private Octets securityDomain(Apdu apdu, String header, Octets data) {
        if (header.equals("80CA00C1")) {
            return createOctets("C102").put(sequenceCounter).put(OK);
        }
        if (header.startsWith("8050")) {
            return initializeUpdate(apdu.getP1(), data);
        }
        if (scp02 == null || !apdu.toOctets().equals(scp02.wrap(unwrapped(apdu)))) {
            return refuse();
        }
        // EXTERNAL AUTHENTICATE here checks only the host cryptogram and C-MAC and ignores the
        // security level in P1, which on a GlobalPlatform card sets the protection required of the
        // later commands of the session.
        if (header.startsWith("8482")) {
            if (!data.get(0, 8).equals(scp02.hostCryptogram(cardChallenge, hostChallenge))) {
                return refuse();
            }
            authenticated = true;
            sequenceCounter = Octets.createOctets(2, sequenceCounter.toInt() + 1);
            return new Octets(OK);
        }
        // Any 84F2 GET STATUS gets the whole registry in this stub, whatever its P1, P2 and search
        // data, while a GlobalPlatform card returns only the entries of the requested kind that
        // match the search criteria.
        if (authenticated && header.startsWith("84F2")) {
            return new Octets(registry).put(OK);
        }
        return refuse();
    }

    private Octets initializeUpdate(Octet requestedKeyVersion, Octets hostChallenge) {
        authenticated = false;
        // Only the exact key version is accepted in this stub; in GlobalPlatform INITIALIZE UPDATE
        // a key version of 00 asks for the first available key set, which here gets 6A88.
        if (!requestedKeyVersion.equals(keyVersionNumber)) {
            scp02 = null;
            return createOctets("6A88");
        }
        this.hostChallenge = hostChallenge;
        scp02 = new Scp02JavaxCryptoEncryptor(new Scp02Parameters(keyVersionNumber, securityDomainAid), keys, sequenceCounter);
        cardChallenge = scp02.cardChallenge();
        return new Octets().put(new byte[10]).put(keyVersionNumber).put((byte) 0x02).put(sequenceCounter)
                .put(cardChallenge).put(scp02.cardCryptogram(cardChallenge, hostChallenge)).put(OK);
    }

    /**
     * The command as it was before its C-MAC was added.
     */
    private static Apdu unwrapped(Apdu apdu) {
        Octets data = apdu.getData() == null ? new Octets() : apdu.getData();
        Octets clear = data.size() < 8 ? data : data.get(0, data.size() - 8);
        return new Apdu(apdu.getCla(), apdu.getIns(), apdu.getP1(), apdu.getP2(), clear, apdu.getLe());
    }

    private Octets refuse() {
        scp02 = null;
        authenticated = false;
        return createOctets("6982");
    }

    private Access access(String accessId) {
        return accesses.computeIfAbsent(createOctets(accessId), id -> new Access());
    }
}
