/*
 * Checks BER-TLV encoding: short and long length forms, single TLVs, nested constructed data with
 * its JSON view, and the refusals of a length that runs past the data and of an unexpected tag.
 */
package fr.welnetra.asn1;

import fr.welnetra.binary.Octets;

import org.junit.Test;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;

public class BerTlvTest {

    @Test
    public void lengthsAndTlvAreEncodedAndDecoded() {
        // Up to 127 the length is one byte; 200 needs 81 then C8 (one length byte follows), and
        // 300 needs 82 then 012C (two follow).
        assertEquals("7F", BerLengthValue.generateBerLength(127).toHexa());
        assertEquals("81C8", BerLengthValue.generateBerLength(200).toHexa());
        assertEquals("82012C", BerLengthValue.generateBerLength(300).toHexa());
        assertEquals("5A021234", new BerTagLengthValue(createOctets("5A"), createOctets("1234")).toOctets().toHexa());
        // Parsing stops after the 2 declared value bytes, so the trailing FF is ignored.
        assertEquals(createOctets("1234"), BerTagLengthValue.parse("5A", createOctets("5A021234FF")).getValue());

        // E3 holds 6 bytes, a 4F TLV with 4 value bytes, and is followed by a top-level 5A TLV.
        Asn1Data data = Asn1Data.parse(createOctets("E3064F04A00000015A021234"));
        assertEquals(createOctets("A0000001"), data.getConstructed("E3").get("4F"));
        assertEquals("{\"E3\":{\"4F\":\"A0000001\"},\"5A\":\"1234\"}", data.toJson());
        assertEquals("E3064F04A00000015A021234", data.toOctets().toHexa());
    }

    @Test
    public void aLongFormLengthIsReadBack() {
        Octets value = new Octets().put(new byte[200]);
        assertEquals(value, BerLengthValue.extractValue(BerLengthValue.generate(value)));
    }

    @Test(expected = RuntimeException.class)
    public void aLengthThatRunsPastTheDataIsRefused() {
        // The length byte 05 announces five bytes but only two follow.
        BerLengthValue.extractValue(createOctets("051234"));
    }

    @Test(expected = UnexpectedTagException.class)
    public void anotherTagIsRefused() {
        BerTagLengthValue.parse("5A", createOctets("5B021234"));
    }
}
