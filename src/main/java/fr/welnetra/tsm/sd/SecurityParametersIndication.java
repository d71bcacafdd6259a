/*
 * Holds a security parameters indication as Octets, built from a short or from a hex string. It
 * can be read back as a short, as compact hex, or as a BitSet of its 16 bits.
 */
package fr.welnetra.tsm.sd;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.MalformatedSpiException;

import java.util.BitSet;

public class SecurityParametersIndication {

    private Octets rawValue;

    public SecurityParametersIndication(short raw) {
        super();
        this.rawValue = Octets.createOctets(raw);
    }

    public SecurityParametersIndication(String spi) throws MalformatedSpiException {
        super();
        // The regex allows 2 to 4 hex digits and the even-length test removes 3, so only one-byte
        // or two-byte strings are accepted.
        if (!spi.matches("[0-9a-fA-F]{2,4}") || spi.length() % 2 != 0)
            throw new MalformatedSpiException("malformed hex string : " + spi);

        this.rawValue = Octets.createOctets(spi);
    }

    public short getRawValue() {
        return rawValue.toShort();
    }

    @Override
    public String toString(){
        // Values up to 0xFF print as their last byte and larger values as two bytes. For example,
        // 0x0012 prints "12" and 0x0112 prints "0112".
        int lengthToGet = (this.rawValue.toInt() <= 0xFF) ? 1 : 2;
        return this.rawValue.getLast(lengthToGet).toString("");
    }

    public BitSet toBitSet(){
        // Masking with 0xFFFF stops sign extension. A negative short such as 0x8000 therefore sets
        // only bit 15, not bits 15 to 63.
        BitSet bitSet = BitSet.valueOf(new long[] {getRawValue() & 0xFFFF});
        return bitSet;
    }
}
