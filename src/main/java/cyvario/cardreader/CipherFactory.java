/*
 * Wraps the JCA AES/CBC cipher to encrypt and decrypt Octets, with or without PKCS5 padding. All
 * four public methods pass through one routine. That routine builds a new Cipher on every call
 * with a zeroed 16-byte IV and rethrows checked security exceptions as the unchecked
 * CipheringException.
 */
package cyvario.cardreader;

import fr.welnetra.binary.Octets;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory {

    public static Octets cipher(Octets secretKey, Octets data){
        // With NoPadding the data length must be a multiple of the 16-byte AES block. Otherwise
        // doFinal throws and the call fails with a CipheringException.
        return ciphering(secretKey, data, Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding");
    }
    public static Octets cipherWithPadding(Octets secretKey, Octets data){
        return ciphering(secretKey, data, Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding");
    }

    public static Octets uncipher(Octets secretKey, Octets data){
        return ciphering(secretKey, data, Cipher.DECRYPT_MODE, "AES/CBC/NoPadding");
    }
    /**
     * Decrypting with PKCS5Padding strips the padding, so the output is shorter than the input. A
     * wrong key or corrupt data surfaces here as a CipheringException.
     */
    public static Octets uncipherWithPadding(Octets secretKey, Octets data){
        return ciphering(secretKey, data, Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding");
    }

    private static Octets ciphering(Octets secretKey, Octets data, int mode, String padding){
        try {
            return tryToCipher(secretKey, data, mode, padding);
        } catch (GeneralSecurityException e) {
            throw new CipheringException(e);
        }
    }

    private static Octets tryToCipher(Octets secretKey, Octets data, int mode, String padding) throws GeneralSecurityException {
        // The key length selects AES-128, AES-192 or AES-256. Any other length fails in init.
        SecretKeySpec sk = new SecretKeySpec(secretKey.toBytes(), "AES");
        Cipher cipher = Cipher.getInstance(padding);
        cipher.init(mode, sk, new IvParameterSpec(new byte[16]));
        return Octets.createOctets(cipher.doFinal(data.toBytes()));
    }

    /**
     * This class is private, so outside callers see only a RuntimeException whose cause is the
     * original security exception.
     */
    private static class CipheringException extends RuntimeException {
        public CipheringException(GeneralSecurityException e) {
            super(e);
        }
    }

}
