package fr.welnetra.asn1;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * The parser allows to parse ASN1 data.
 * It is the reverse operation of {@link fr.welnetra.asn1.Asn1Data#toOctets()}.
 */
public class Asn1Parser {
    /**
     * Elements from every parse call go into this single instance. A second parse on the same
     * parser adds to the first result.
     */
    private final Asn1Data data;

    public Asn1Parser() {
        this.data = new Asn1Data();
    }

    /**
     * Parse ASN1 data.
     * Primitive values are kept as raw octets, without any changes.
     *
     * @param octets The octets to parse
     * @return ASN1 data
     */
    public Asn1Data parse(Octets octets) {
        if (octets.size() > 0) {
            Octets identifier = findNextIdentifier(octets);
            // Length and value are both read starting right after the identifier.
            Octets length = BerLengthValue.extractLengthOctets(octets.getLastFrom(identifier.size()));
            Octets value = BerLengthValue.extractValue(octets.getLastFrom(identifier.size()));

            addContent(identifier, value);

            // The next element starts after the identifier, length and value. For 5A 02 12 34, it
            // starts at offset 4. Each element at one level adds one level of recursion.
            parse(octets.getLastFrom(identifier.size() + length.size() + value.size()));
        }

        return data;
    }

    private void addContent(Octets identifier, Octets value) {
        if (isContentConstructed(identifier)) {
            // recursive call
            data.add(identifier, new Asn1Parser().parse(value));
        } else {
            data.add(identifier, value);
        }
    }

    /**
     * The type of data is in the identifier, it's the 6th bit (starting from 1).
     * If this bit is set to 1, the content is constructed.
     * If this bit is set to 0, the content is primitive.
     *
     * @param identifier the identifier
     * @return whether the data is constructed or not
     */
    private boolean isContentConstructed(Octets identifier) {
        // Only the first identifier octet carries this flag.
        return identifier.get(0).getBooleanBit(3);
    }

    /**
     * Extract an identifier from the given octets.
     *
     * @param octets Octets containing an identifier
     * @return The identifier found
     */
    static Octets findNextIdentifier(Octets octets) {
        Octets identifier = octets.get(0, 1);

        if (isMultipleOctetsIdentifier(identifier)) {
            int index = 1;
            Octet octet;
            // Following octets are appended while their continuation bit is set. The input must
            // contain a final octet with it clear.
            do {
                octet = octets.get(index++);
                identifier.put(octet);
            } while (octet.getBooleanBit(1));
        }

        return identifier;
    }

    /**
     * Check if current octet is the first part of a multiple octets identifier.
     *
     * @param octets The octets to check
     * @return True if it is a multiple octets identifier
     */
    static boolean isMultipleOctetsIdentifier(Octets octets) {
        Octet first = octets.get(0);

        // All five tag-number bits set in the first octet mean the tag number continues in the
        // next octets.
        return first.getBooleanBit(4) &&
                first.getBooleanBit(5) &&
                first.getBooleanBit(6) &&
                first.getBooleanBit(7) &&
                first.getBooleanBit(8);
    }
}
