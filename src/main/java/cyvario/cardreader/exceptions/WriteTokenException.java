/*
 * Reader technical failure that takes a status word and caller-supplied error text for its
 * message.
 */
package cyvario.cardreader.exceptions;

import fr.welnetra.binary.Octets;

public class WriteTokenException extends ReaderTechnicalException {

    public WriteTokenException(Octets statusWord, String error) {
        super(statusWord, error);
    }
}
