/*
 * Wraps a JCA block cipher in CBC mode without padding, with factories for AES (16-byte blocks)
 * and DES (8-byte blocks). Each cipher or uncipher call builds a new key spec and Cipher and runs
 * it over the whole input with a zero IV, so calls share no state and the same input always gives
 * the same output.
 */
package cyvario.cardreader.security;

import fr.welnetra.binary.Octets;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static fr.welnetra.binary.Octets.createOctets;

public class Cryptor {

    private final String transformation;
    private final String algorithm;
    private final Octets key;
    private final int blockSizeInBytes;

    public static Cryptor aes(Octets key) {
        return new Cryptor("AES/CBC/NoPadding", key, "AES", 16);
    }

    public static Cryptor des(Octets key) {
        return new Cryptor("DES/CBC/NoPadding", key, "DES", 8);
    }

    private Cryptor(String transformation, Octets key, String algorithm, int blockSizeInBytes) {
        this.transformation = transformation;
        this.algorithm = algorithm;
        this.key = key;
        this.blockSizeInBytes = blockSizeInBytes;
    }

    public int getBlockSizeInBytes() {
        return blockSizeInBytes;
    }

    public Octets cipher(Octets data) throws GeneralSecurityException {
        return createOctets(crypto(data.toBytes(), Cipher.ENCRYPT_MODE));
    }

    public Octets uncipher(Octets data) throws GeneralSecurityException {
        return createOctets(crypto(data.toBytes(), Cipher.DECRYPT_MODE));
    }

    byte[] crypto(byte[] data, int mode) throws GeneralSecurityException {
        // The key bytes must be a valid length for the algorithm (16, 24 or 32 for AES), or init
        // throws an InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(key.toBytes(), algorithm);
        Cipher cipher = Cipher.getInstance(transformation);
        // The IV length must equal the cipher block size, which is why blockSizeInBytes sizes both
        // the IV and the MAC padding.
        cipher.init(mode, keySpec, new IvParameterSpec(new byte[blockSizeInBytes]));
        // With NoPadding, the input must be a whole number of blocks or doFinal throws; 32 AES
        // bytes in give 32 bytes out.
        return cipher.doFinal(data);
    }
}
