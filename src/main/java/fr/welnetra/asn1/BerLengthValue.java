package fr.welnetra.asn1;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.exception.LengthTooLongException;

/**
 * The length value in BER-TLV data is composed of up to 4 octets.
 * Length value can be coded on :
 * - 1 octet if the value length is less than 128
 * - 2 octets if the value length is at least 128 / less than 256
 * - 3 octets if the value length is at least 256 / less than 65 536
 * - 4 octets if the value length is at least 65 536 / less than 16 777 216
 */
public final class BerLengthValue {

    private BerLengthValue() {
    }

    public static Octets generate(Octets value) {
        return generateBerLength(value).put(value);
    }

    public static Octets generateBerLength(Octets value) {
        return generateBerLength(value.size());
    }

    /**
     * Examples: 127 gives 7F, 200 gives 81 C8, and 300 gives 82 01 2C.
     */
    public static Octets generateBerLength(int value) {
        Octets octetsBerLength = new Octets();

        // If it's only one octet that is needed
        if (value < 128) {
            octetsBerLength.put(Octet.createOctet(value));
        }
        // If it's 2 octets needed
        else if (value < 256) {
            octetsBerLength.put(Octet.createOctet("81"));
            octetsBerLength.put(Octet.createOctet(value));
        }
        // If it's 3 octets needed
        else if (value < 65536) {
            octetsBerLength.put(Octet.createOctet("82"));
            // Keeps only the low-order octets of the int. The higher ones are zero in this range.
            octetsBerLength.put(Octets.createOctets(value).getLast(2));
        }
        // If it's 4 octets needed
        else if (value < 16777216) {
            octetsBerLength.put(Octet.createOctet("83"));
            octetsBerLength.put(Octets.createOctets(value).getLast(3));
        } else {
            throw new RuntimeException("BerLengthValue with value over 16777216 octets not managed");
        }

        return octetsBerLength;
    }

    /**
     * Extract the BerLength octets from the octets data.
     *
     * @param octets The octets containing the BerLength value
     * @return The extracted length octets
     */

    public static Octets extractLengthOctets(Octets octets) {
        // Returns only the length field, 1 to 4 octets, and removes those octets from the input.
        Octets lengthOctets = new Octets();

        try {
            Octet firstOctet = octets.pop();

            lengthOctets.put(firstOctet);
            // Top bit clear means short form, where this single octet is the length.
            if (firstOctet.getBit(1) != 0) {
                // get the 2 last bits (starting from 8th to 7th bit)
                switch (firstOctet.getBits(7, 8)) {
                    case 1:
                        // If the first bit is 1 this is a length coded on many octets
                        // the number of following octets is given by the last bits
                        lengthOctets.put(octets.pop(1));
                        break;
                    case 10:
                        lengthOctets.put(octets.pop(2));
                        break;
                    case 11:
                        lengthOctets.put(octets.pop(3));
                        break;
                    default:
                        // Other length forms are not managed
                        throw new RuntimeException("BerL not managed, > 4 octets");
                }
            }
        } catch (LengthTooLongException e) {
            // This should not happen if we assume that the given octets are correct
            throw new RuntimeException("LengthTooLongException");
        }

        return lengthOctets;
    }

    /**
     * Returns the length octets followed by the value octets, and removes both from the input. The
     * input then starts at whatever follows the value.
     */
    public static Octets extractLengthValue(Octets octets) {
        Octets berL = extractLengthOctets(octets);

        int value;

        if (berL.size() == 1) {
            // Short form has the top bit clear, so the value is 0 to 127 and never negative.
            value = berL.getFirst().toByte();
        } else {
            value = berL.getLast(berL.size() - 1).toInt();
        }

        if (octets.size() < value) {
            throw new RuntimeException("LengthTooLongException expecting " + value + " octets / actual " + octets.size() + " octets");
        }

        return berL.put(octets.popWithoutException(value));
    }

    public static Octets extractValue(Octets octets) {
        // Extract BerL
        Octets berL = extractLengthOctets(octets);

        int value;

        if (berL.size() == 1) {
            value = berL.getFirst().toByte();
        } else {
            value = berL.getLast(berL.size() - 1).toInt();
        }

        // Throws when fewer octets remain than the length declares. Trailing octets beyond the
        // value stay in the input.
        if (octets.size() < value) {
            throw new RuntimeException("LengthTooLongException expecting " + value + " octets / actual " + octets.size() + " octets");
        }


        // Return the last octets considered as the value
        return octets.popWithoutException(value);
    }

}
