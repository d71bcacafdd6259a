/*
 * Signs tokens with a two-key AES MAC (ISO 9797 algorithm 3 with padding method 3) truncated to a
 * configured length, and verifies a signature by recomputing the MAC and comparing it.
 */
package cyvario.cardreader.security;

import fr.welnetra.binary.Octets;

import java.security.GeneralSecurityException;

public class Authenticator {

    private int signatureLengthInBytes;
    private Octets key1;
    private Octets key2;

    public Authenticator(int signatureLengthInBytes, Octets key1, Octets key2) {
        this.signatureLengthInBytes = signatureLengthInBytes;
        this.key1 = key1;
        this.key2 = key2;
    }

    public boolean checkSignature(Octets token, Octets signature) {
        return sign(token).equals(signature);
    }

    public int getSignatureLengthInBytes() {
        return signatureLengthInBytes;
    }

    public Octets sign(Octets token) {
        // A fresh MAC and both ciphers are built on every call, so no cipher state carries over
        // from one token to the next.
        ISO9797MACAlgo3 mac = new ISO9797MACAlgo3(new ISO9797Padding3(), Cryptor.aes(key1), Cryptor.aes(key2), signatureLengthInBytes);
        try {
            return mac.compute(token);
        } catch (GeneralSecurityException e) {
            // Cipher errors are rewrapped as unchecked, so callers of sign and checkSignature need
            // not declare them.
            throw new RuntimeException("Error while trying to sign", e);
        }
    }
}
