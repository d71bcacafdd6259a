package fr.welnetra.binary;

/**
 * Raised when text or numbers cannot be read as octets.
 */
public class OctetRuntimeException extends RuntimeException {

    public OctetRuntimeException(String message) {
        super(message);
    }
}
