package fr.welnetra.asn1;

import fr.welnetra.binary.Octets;

/**
 * Raised when data does not begin with the expected tag.
 */
public class UnexpectedTagException extends RuntimeException {

    public UnexpectedTagException(Octets expectedTag, Octets data) {
        super("Expected tag " + expectedTag + " at the start of " + data);
    }
}
