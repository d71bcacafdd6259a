package fr.welnetra.binary;

/**
 * One octet. Bit positions run from 1, the most significant bit, to 8, the least significant.
 */
public class Octet {

    public static final Octet ZERO = new Octet((byte) 0);

    private final byte value;

    public Octet(byte value) {
        this.value = value;
    }

    /**
     * Keeps the low 8 bits, so negative values are accepted.
     */
    public static Octet createOctet(int value) {
        return new Octet((byte) value);
    }

    /**
     * Two hex digits.
     */
    public static Octet createOctet(String hex) {
        Octets octets = Octets.createOctets(hex);
        if (octets.size() != 1) {
            throw new OctetRuntimeException("Expected one octet: " + hex);
        }
        return octets.get(0);
    }

    public byte toByte() {
        return value;
    }

    public byte getByte() {
        return value;
    }

    public short toUnsignedByte() {
        return (short) (value & 0xFF);
    }

    public int getBit(int position) {
        return (value >> (8 - position)) & 1;
    }

    public boolean getBooleanBit(int position) {
        return getBit(position) == 1;
    }

    /**
     * The bits at the given positions, in that order, read as a decimal number of 0 and 1 digits:
     * 0x82 gives 10 for positions 7 and 8.
     */
    public int getBits(int... positions) {
        int result = 0;
        for (int position : positions) {
            result = result * 10 + getBit(position);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Octet && ((Octet) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("%02X", value & 0xFF);
    }
}
