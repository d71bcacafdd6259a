/*
 * Holds one tag and its value. It encodes them as the tag, then a BER length, then the value, and
 * parses that layout back after checking that the expected tag leads the data.
 */
package fr.welnetra.asn1;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * The BER-TLV allows to code data elements into TLV records.
 * TLV stands for Tag Length Value.
 */
public final class BerTagLengthValue {
    private final Octets tag;
    private final Octets value;

    public BerTagLengthValue(Octets tag, Octets value) {
        this.tag = tag;
        this.value = value;
    }

    public BerTagLengthValue(Octet tag, Octets value) {
        this(Octets.empty().put(tag), value);
    }

    public Octets toOctets() {
        return Octets
                .createOctets(tag)
                .put(BerLengthValue.generate(value));
    }

    public static BerTagLengthValue parse(String tag, Octets data) {
        return parse(Octets.createOctets(tag), data);
    }

    public static BerTagLengthValue parse(Octets tag, Octets data) {
        // Compares only the first tag.size() octets, so a longer tag in the data that starts with
        // these octets would also pass.
        if (!data.get(0, tag.size()).equals(tag)) {
            throw new UnexpectedTagException(tag, data);
        }

        // The octets after the tag are read as a BER length followed by that many value octets,
        // and anything beyond them is ignored.
        Octets value = BerLengthValue.extractValue(new Octets(data).getLastFrom(tag.size()));

        return new BerTagLengthValue(tag, value);
    }

    public Octets getTag() {
        return tag;
    }

    public Octets getValue() {
        return value;
    }
}
