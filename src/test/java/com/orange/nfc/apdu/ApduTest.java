/*
 * Unit tests pinning how Apdu parses hex into short or extended form, rebuilds it, strips Le and
 * compares instances, how Apdus batches and serialises commands, and which malformed inputs raise
 * which exception.
 */
package com.orange.nfc.apdu;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ApduTest {

    @Test
    public void shortAndExtendedApdusAreParsedAndBuilt() {
        Apdu extended = Apdu.create("80E20000000003AABBCC");
        assertEquals(Octets.createOctets("AABBCC"), extended.getData());
        assertEquals("80E20000000003AABBCC", extended.toString());
        // Dropping Le yields the short encoding, whose Lc is the single octet 03.
        assertEquals("80E2000003AABBCC", extended.withoutLe().toString());
        // With no data, Le 256 is expected as 00 01 00 after the header, 0x0100 being 256.
        assertEquals("80CA00C1000100", Apdu.createExtended(octet("80"), octet("CA"), octet("00"), octet("C1"), null, 256).toString());
        assertEquals(octet("10"), Apdu.create("80B080000601020304050610").getLe());
        // The converted and the parsed command are equal with equal hash codes, so the set keeps
        // one.
        assertEquals(1, new HashSet<>(Arrays.asList(Apdu.create("80E2000003AABBCC"), extended.withoutLe())).size());
    }

    @Test
    public void batchesSplitAndRoundTripThroughJson() {
        Apdus apdus = Apdus.create("00A4040001AA", "00A4040001BB", "00A4040001CC");
        assertEquals("[[00A4040001AA, 00A4040001BB], [00A4040001CC]]", apdus.split(10).toString());
        assertEquals("[\"00A4040001AA\",\"00A4040001BB\",\"00A4040001CC\"]", apdus.toJson());
        // The JSON form is an array of hex strings; reading it back gives a batch equal by
        // toString, equals and hashCode.
        assertEquals(apdus.toString(), Apdus.fromJson(apdus.toJson()).toString());
        assertEquals(1, new HashSet<>(Arrays.asList(apdus, Apdus.fromJson(apdus.toJson()))).size());
    }

    @Test(expected = InvalidApduFormatException.class)
    public void anLcRunningPastTheBytesIsRefused() {
        Apdu.create("80E2000005AABB");
    }

    @Test(expected = InvalidApduFormatException.class)
    public void textThatIsNotHexIsRefused() {
        Apdu.create("80E20000XX");
    }

    @Test(expected = TooBigApduDataException.class)
    public void shortApduDataIsAtMost255Bytes() {
        Apdu.createShort(octet("80"), octet("E2"), octet("00"), octet("00"), new Octets().put(new byte[256]));
    }

    @Test(expected = ExtendedLcException.class)
    public void anExtendedLcIsNotOneOctet() {
        Apdu.create("80E20000000003AABBCC").getLc();
    }

    private static Octet octet(String hex) {
        return Octet.createOctet(hex);
    }
}
