package fr.welnetra.exception;

/**
 * Raised when more octets are asked for than remain.
 */
public class LengthTooLongException extends RuntimeException {

    public LengthTooLongException(int expected, int actual) {
        super("expecting " + expected + " octets / actual " + actual + " octets");
    }
}
