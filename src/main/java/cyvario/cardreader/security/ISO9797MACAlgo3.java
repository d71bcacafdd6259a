/*
 * Computes a MAC: pads the data, CBC-encrypts it with the first cipher and keeps the last block,
 * then decrypts that block with the second cipher, encrypts it again with the first, and keeps the
 * leading bytes.
 */
package cyvario.cardreader.security;

import fr.welnetra.binary.Octets;

import java.security.GeneralSecurityException;

public class ISO9797MACAlgo3 {

    private final ISO9797Padding3 padding;
    private final Cryptor cryptor1;
    private final Cryptor cryptor2;
    private final int truncationSizeInBytes;

    public ISO9797MACAlgo3(ISO9797Padding3 padding, Cryptor cryptor1, Cryptor cryptor2, int truncationSizeInBytes) {
        this.padding = padding;
        this.cryptor1 = cryptor1;
        this.cryptor2 = cryptor2;
        this.truncationSizeInBytes = truncationSizeInBytes;
    }

    public Octets compute(Octets data) throws GeneralSecurityException {
        return truncate(outputTransformation(iteration(pad(data))));
    }

    private Octets pad(Octets data) {
        return padding.pad(data, cryptor1.getBlockSizeInBytes());
    }

    private Octets iteration(Octets data) throws GeneralSecurityException {
        // Because the IV is zero, the last ciphertext block is the CBC-MAC of all the input; for
        // 48 padded AES bytes that is bytes 32 to 47.
        return cryptor1.cipher(data).getLast(cryptor1.getBlockSizeInBytes());
    }

    private Octets outputTransformation(Octets data) throws GeneralSecurityException {
        // Both ciphers must share a block size, since the single block from cryptor1 goes to
        // cryptor2, whose NoPadding mode needs a whole block.
        return cryptor1.cipher(cryptor2.uncipher(data));
    }

    private Octets truncate(Octets data) {
        // Keeps the first truncationSizeInBytes bytes; with AES, a value of 8 keeps half of the
        // 16-byte block.
        return data.get(0, truncationSizeInBytes);
    }
}
