/*
 * Checks the Octets and Octet byte helpers: hex parsing and printing, appends that change the
 * receiver against reads that copy, consumption from the front with and without underflow errors,
 * big-endian number conversion, bit numbering, and xor and cycle that leave the receiver
 * unchanged.
 */
package fr.welnetra.binary;

import fr.welnetra.exception.LengthTooLongException;

import org.junit.Test;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OctetsTest {

    @Test
    public void hexIsReadInEitherCaseWithOrWithoutColonsAndWrittenUpperCase() {
        // Colons and lower case are accepted; toHexa prints plain upper case while toString puts
        // colons between bytes, and each form parses back.
        assertEquals("A0BC01", createOctets("a0:Bc:01").toHexa());
        assertEquals("A0:BC:01", createOctets("A0BC01").toString());
        assertEquals(createOctets("A0BC01"), createOctets(createOctets("A0BC01").toString()));
        assertTrue(createOctets("").isEmpty());
    }

    @Test(expected = OctetRuntimeException.class)
    public void textThatIsNotHexIsRefused() {
        createOctets("A0G1");
    }

    @Test(expected = OctetRuntimeException.class)
    public void anOddNumberOfDigitsIsRefused() {
        createOctets("ABC");
    }

    @Test
    public void putAppendsInPlaceAndReadersReturnCopies() {
        Octets octets = createOctets("0102");
        // put appends to the receiver and returns it for chaining; a null Octets adds nothing.
        octets.put(createOctets("03")).put((byte) 4).put((Octets) null);
        // get returns a copy, so appending 9 to it leaves the original at four bytes.
        octets.get(0, 2).put((byte) 9);
        assertEquals("01020304", octets.toHexa());
        assertEquals("0304", octets.getLastFrom(2).toHexa());
        // getLastFrom takes every byte from the given index on, so index 4 on a 4-byte value gives
        // an empty result.
        assertTrue(octets.getLastFrom(4).isEmpty());
    }

    @Test
    public void popConsumesFromTheFrontAndRefusesToUnderflow() {
        Octets octets = createOctets("010203");
        assertEquals(Octet.createOctet(1), octets.pop());
        // Asking for 5 when 2 remain returns those 2 instead of failing; asking again on the empty
        // value gives an empty result, and valueOrNull then gives null.
        assertEquals("0203", octets.popWithoutException(5).toHexa());
        assertTrue(octets.popWithoutException(20).isEmpty());
        assertNull(octets.valueOrNull());
        try {
            createOctets("01").pop(2);
            throw new AssertionError("expected LengthTooLongException");
        } catch (LengthTooLongException expected) {
        }
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void readingPastTheEndIsAnIndexError() {
        // get takes an offset and a length, so offset 1 with length 2 needs three bytes.
        createOctets("0102").get(1, 2);
    }

    @Test
    public void numbersAreBigEndianOnTheirOwnSize() {
        assertEquals("FF", Octets.createOctets((byte) -1).toHexa());
        assertEquals("012C", Octets.createOctets((short) 300).toHexa());
        assertEquals("0000012C", Octets.createOctets(300).toHexa());
        // A single byte reads back unsigned (131), while a 4-byte value reads back signed (-2).
        assertEquals(131, Octets.createOctets((byte) 131).toInt());
        assertEquals(-2, Octets.createOctets(-2).toInt());
    }

    @Test
    public void bitOneIsTheMostSignificant() {
        Octet octet = Octet.createOctet(0x82);
        assertEquals(1, octet.getBit(1));
        // 0x82 is 1000 0010; bits 7 and 8 are 1 and 0, which getBits returns as the number 10.
        assertEquals(10, octet.getBits(7, 8));
        assertEquals(130, octet.toUnsignedByte());
        assertEquals("F4", Octet.createOctet((byte) 0xf0 | 0x04).toString());
    }

    @Test
    public void xorAndCycleKeepTheReceiver() {
        Octets octets = createOctets("0F0F");
        assertEquals("FF0F", octets.xor(createOctets("F000")).toHexa());
        assertEquals("0F0F0F", octets.cycleTosize(3).toHexa());
        assertEquals("0F0F", octets.toHexa());
    }
}
