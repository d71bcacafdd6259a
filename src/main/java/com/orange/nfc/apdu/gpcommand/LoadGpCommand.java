/*
 * Builds one LOAD command per load-file block. P1 flags whether more blocks follow (0x00) or this
 * is the last one (0x80), P2 is the block number, and the data is the block itself.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;

import org.apache.commons.lang3.ArrayUtils;

/**
 * LOAD command carrying one block of a load file.
 */
public final class LoadGpCommand extends GPCommand {
    private byte[] loadFileDataBlock;

    public LoadGpCommand(BlockSequence blockSequence, int blockNumber, byte[] loadFileDataBlock) {
        // The cast keeps only the low eight bits of blockNumber, so block 256 is sent as P2 0x00.
        super(ApduInstruction.LOAD, blockSequence.p1, (byte) blockNumber);
        this.loadFileDataBlock = ArrayUtils.clone(loadFileDataBlock);
    }

    public LoadGpCommand(BlockSequence blockSequence, int blockNumber, Octets loadFileDataBlock) {
        this(blockSequence, blockNumber, loadFileDataBlock.toBytes());
    }

    @Override
    public Octets getData() {
        return Octets.createOctets(loadFileDataBlock);
    }

    public enum BlockSequence {
        MORE_BLOCKS(0), LAST_BLOCK(0x80);

        public final byte p1;

        private BlockSequence(int value) {
            this.p1 = (byte) value;
        }
    }
}
