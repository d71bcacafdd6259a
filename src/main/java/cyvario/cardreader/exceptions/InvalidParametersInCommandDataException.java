/*
 * Reader technical failure built from a plain message, or from a status word plus error text that
 * the parent formats into one message.
 */
package cyvario.cardreader.exceptions;

import fr.welnetra.binary.Octets;

public class InvalidParametersInCommandDataException extends ReaderTechnicalException {

    public InvalidParametersInCommandDataException(String message) {
        super(message);
    }

    public InvalidParametersInCommandDataException(Octets statusWord, String error) {
        super(statusWord, error);
    }
}
