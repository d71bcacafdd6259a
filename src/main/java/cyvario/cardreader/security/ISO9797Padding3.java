/*
 * Pads data for the MAC by prefixing a block that holds the data length in bits, then appending
 * zero bytes up to a block boundary.
 */
package cyvario.cardreader.security;

import fr.welnetra.binary.Octets;

import static fr.welnetra.binary.Octets.createOctets;

public class ISO9797Padding3 {

    public Octets pad(Octets data, int blockSize) {
        // The length block is built from the original data before it is appended, so empty input
        // yields just that one aligned block.
        return padIfNeeded(createOctets(leftBlock(data, blockSize)).put(data), blockSize);
    }

    private Octets padIfNeeded(Octets data, int blockSize) {
        // Example: a 16-byte prefix plus 20 data bytes is 36; 36 % 16 is 4, so 12 zero bytes are
        // appended, giving 48.
        if (data.size() % blockSize != 0)
            return createOctets(data.put(createOctets("00").cycleTosize(blockSize - data.size() % blockSize)));
        return data;
    }

    // Leading block holding the data length in bits, left-padded with zeros to the block size
    private Octets leftBlock(Octets data, int blockSize) {
        Octets lengthBlock = createOctets(data.size() * 8);
        // A length encoding that is already block-sized is used unchanged.
        return lengthBlock.size() != blockSize ? createOctets("00").cycleTosize(blockSize - lengthBlock.size()).put(lengthBlock) : lengthBlock;
    }
}
