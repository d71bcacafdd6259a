/*
 * Builds the token write APDU. With a master key, the token and its signature are padded and
 * ciphered with a session key derived from the master key, wallet id, wallet challenge and second
 * nonce, and the access id goes in clear before them. Without a master key, the access id, token
 * and signature are sent in clear. P1 depends on the token's transaction type, and the APDU is
 * encoded in short or extended form as configured.
 */
package cyvario.cardreader.command;

import com.orange.nfc.apdu.Apdu;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import cyvario.cardreader.ApplicationDataUpdater;
import cyvario.cardreader.CipherFactory;
import cyvario.cardreader.Token;

public class WriteTokenCommand extends Command {

    private final boolean extendedApdu;
    private final Octets accessId;
    private final Token token;
    private final Octets signature;
    private final Octets masterKey;
    private final Octets walletChallenge;
    private final Octets nonce2;
    private Octets walletId;

    public WriteTokenCommand(boolean extendedApdu, Octets accessId, Token token, Octets tokenSignature, Octets masterKey, Octets walletChallenge, Octets nonce2, Octets walletId) {
        this.extendedApdu = extendedApdu;
        this.accessId = accessId;
        this.token = token;
        signature = tokenSignature;
        this.masterKey = masterKey;
        this.walletChallenge = walletChallenge;
        this.nonce2 = nonce2;
        this.walletId = walletId;
    }

    @Override
    public Octets build() {
        Octets dataToWrite;
        if (masterKey != null) {
            // Same derivation as UpdateTokenSession.sessionKey: the master key ciphers the wallet
            // id, and that result ciphers challenge XOR nonce2.
            Octets sessionKey = CipherFactory.cipher(
                    CipherFactory.cipher(masterKey, walletId),
                    Octets.createOctets(walletChallenge).xor(nonce2)
            );
            // The signature is appended after the token bytes, so both are ciphered together.
            Octets tokenAndSignature = token.toOctets().put(signature);
            dataToWrite = Octets.empty().put(accessId).put(CipherFactory.cipherWithPadding(sessionKey, tokenAndSignature));
        } else {
            dataToWrite = Octets.empty().put(accessId).put(token.toOctets()).put(signature);
        }

        // Only DEBIT selects 90; any other transaction type selects 91.
        String p1 = token.getTransactionType() == ApplicationDataUpdater.TransactionType.DEBIT ? "90" : "91";
        return createWriteTokenApdu(Octet.createOctet("80"), Octet.createOctet("D6"), Octet.createOctet(p1), Octet.createOctet("00"), dataToWrite).toOctets();
    }

    private Apdu createWriteTokenApdu(Octet cla, Octet ins, Octet p1, Octet p2, Octets dataToWrite) {
        Apdu apdu;
        // The extendedApdu flag from the factory chooses the encoding.
        if (extendedApdu) {
            apdu = Apdu.createExtended(cla, ins, p1, p2, dataToWrite);
        } else {
            apdu = Apdu.createShort(cla, ins, p1, p2, dataToWrite);
        }
        return apdu;
    }


    @Override
    public Result parseResult(Octets response) {
        return new UncipheredResult(response);
    }
}
