/*
 * Models a tag-length-value item with a hex tag string and a value array that is copied whenever
 * it is set. parse reads a buffer item by item, using a one-byte tag and a one-byte length.
 * toOctets writes the same layout back, while getBERTLV hands BER encoding to BerTagLengthValue.
 */
package fr.welnetra.tsm.utils;

import fr.welnetra.asn1.BerTagLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagLengthValue {

    private byte[] value;
    private String identifier;

    public TagLengthValue(String tag, byte[] value) {
        this.identifier = tag;
        this.setValue(value);
    }

    /**
     * The single tag byte is turned into its hex string, so every constructor stores the tag as
     * text.
     */
    public TagLengthValue(byte tag, Octets value) {
        this(Octets.createOctets(tag).toString(""), value.toBytes());
    }

    public TagLengthValue(String tag, Octets value) {
        this(tag, value.toBytes());
    }

    public byte[] getValue() {
        return value;
    }

    public Octets getValueAsOctets(){
        return Octets.createOctets(value);
    }

    public String getIdentifier() {
        return identifier;
    }

    public Octets getBERTLV() {
        return new BerTagLengthValue(Octets.createOctets(identifier), Octets.createOctets(value)).toOctets();
    }

    public void setValue(byte[] value) {
        if (value == null)
            this.value = null;
        else
            this.value = Arrays.copyOf(value, value.length);
    }

    public static List<TagLengthValue> parse(Octets octets) {
        List<TagLengthValue> list = new ArrayList<>();
        Octets buffer = Octets.createOctets(octets);
        // Loops until the buffer is drained, and each item consumes 2 + length bytes. For example,
        // 01 02 AA BB 03 00 yields tag 01 with AA BB, then tag 03 with no value.
        while (buffer.size() > 0) {
            list.add(parseOne(buffer, 1));
        }
        return list;
    }

    public static TagLengthValue parseOne(Octets octets, int tagLength) {
        Octets idTlv = octets.pop(tagLength);
        // The length is one unsigned byte, so a value holds 0 to 255 bytes.
        int size = octets.pop().toUnsignedByte();
        Octets valueTlv = octets.pop(size);
        return new TagLengthValue(idTlv.toString(), valueTlv);
    }

    public Octets toOctets() {
        // The tag string is parsed back to bytes as hex, and the value length is written as a
        // single byte.
        return Octets.createOctets(identifier).put(Octet.createOctet(value.length)).put(Octets.createOctets(value));
    }

    @Override
    public String toString() {
        return toOctets().toString("");
    }

    /**
     * Joins each item's separator-free hex, which gives the hex of the items' encodings laid end
     * to end.
     */
    public static String toString(List<TagLengthValue> tlvList) {
        StringBuilder sb = new StringBuilder();
        for (TagLengthValue tlv : tlvList) {
            sb.append(tlv.toString());
        }
        return sb.toString();
    }

}
