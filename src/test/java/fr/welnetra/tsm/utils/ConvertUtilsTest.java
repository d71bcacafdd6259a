/*
 * Checks ConvertUtils conversions of versions, hex and text, and how ApduUtils splits a long
 * packet.
 */
package fr.welnetra.tsm.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ConvertUtilsTest {

    @Test
    public void hexAndVersionConversions() {
        assertArrayEquals(new byte[] {1, 2}, ConvertUtils.formatVersion("1.2"));
        assertArrayEquals(new byte[] {(byte) 0xA0, 0, 1}, ConvertUtils.hex2byte("A0:00:01"));
        // An odd number of digits gives null here, whereas Octets.createOctets throws.
        assertNull(ConvertUtils.hex2byte("ABC"));
        // Each character becomes its code in hex: A is 41, B is 42.
        assertEquals("4142", ConvertUtils.toHexString("AB"));
    }

    @Test
    public void packetsAreSplitIntoSmsSizedChunks() {
        StringBuilder packet = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            packet.append(i % 10);
        }
        String[] chunks = ApduUtils.splitPacket(packet.toString());
        // A 300-character packet splits into 248 characters, then the remaining 52.
        assertEquals(248, chunks[0].length());
        assertEquals(52, chunks[1].length());
    }
}
