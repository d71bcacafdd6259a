package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract class for handling the common processes of apdu commands. See
 * specification ETSI TS 102 226 or GPcard for more informations.
 *
 */


public abstract class ApduCommand extends AbstractApduCommand {

    /**
     * The max size of apdu command.
     */
    public static final int APDU_MAX_SIZE = 255;

    /**
     * The min header size for apdu commands coded in short.
     */
    public static final int APDU_HEADER_SIZE = 4;

    /**
     * The class is coded in one byte.
     */
    public static final int CLASS_OFFSET = 0;

    /**
     * The instruction is coded in one byte.
     */
    public static final int INS_OFFSET = 1;

    /**
     * The p1 is coded in one byte.
     */
    public static final int P1_OFFSET = 2;

    /**
     * The p2 is coded in one byte.
     */
    public static final int P2_OFFSET = 3;

    /**
     * The length data size is one byte.
     */
    public static final int LC_OFFSET = 4;

    /**
     * The data section offset.
     */
    public static final int DATA_OFFSET = LC_OFFSET + 1;

    /**
     * The null length is one byte.
     */
    public static final byte NULL_LENGTH = 0x00;

    /**
     * The apdu command class.
     */
    protected byte apduClass;

    /**
     * The apdu command instruction.
     */
    protected byte instruction;

    /**
     * The first parameter of the apdu command.
     */
    protected byte p1;

    /**
     * The second parameter of the apdu command.
     */
    protected byte p2;

    /**
     * Additional data appended after the command data.
     */
    private Octets additionalData = new Octets();

    /**
     * Constructor definition.
     *
     * @param apduClass   the apdu command class
     * @param instruction the apdu command instruction
     * @param p1          the apdu command parameter 1
     * @param p2          the apdu command parameter 2
     */
    public ApduCommand(byte apduClass, byte instruction, byte p1, byte p2) {

        this.apduClass = apduClass;
        this.instruction = instruction;
        this.p1 = p1;
        this.p2 = p2;
    }

    /**
     * Serializes as CLA INS P1 P2, then Lc and data only when the combined data is non-empty; no
     * Le byte is ever added. For example, CLA 80, INS E4, P1 00, P2 00 with 3 data bytes gives 80
     * E4 00 00 03 followed by those 3 bytes.
     */
    @Override
    public Octets toOctets() {
        Octets command = new Octets();
        command.put(apduClass);
        command.put(instruction);
        command.put(p1);
        command.put(p2);
        // Additional data always follows the subclass data and is counted in the same Lc.
        Octets value = getData().put(additionalData);
        if (!value.isEmpty()) {
            command.put(Octet.createOctet(value.size()).toByte()).put(value);
        }
        return command;
    }

    @Override
    public String toString() {
        return toOctets().toString("");
    }

    public abstract Octets getData();

    /**
     * A null AID encodes as a single zero length byte with no value.
     */
    protected Octets lengthValue(Aid aid) {
        if (aid == null) {
            return lengthValue((byte[]) null);
        }
        return lengthValue(aid.toBytes());
    }

    protected Octets lengthValue(Octets block) {
        return lengthValue(block.toBytes());
    }

    /**
     * Keeps only the low byte of the length, so callers must pass blocks of at most 255 bytes; a
     * 16-byte block gives 0x10 followed by the block.
     */
    protected Octets lengthValue(byte[] block) {
        if (block == null) {
            return Octets.empty().put(Octet.ZERO);
        }
        byte length = (byte) block.length;
        return new Octets().put(length).put(block);
    }

    /**
     * Appends to any additional data already added; repeated calls accumulate in call order.
     */
    public void addAdditionalData(Octets additionalData) {
        this.additionalData.put(additionalData);
    }

    /**
     * The result keeps the order of the input list.
     */
    public static List<byte[]> toBytesArray(List<ApduCommand> apduCommands) {
        List<byte[]> result = new LinkedList<byte[]>();
        for (ApduCommand apduCommand : apduCommands) {
            result.add(apduCommand.toBytes());
        }
        return result;
    }
}
