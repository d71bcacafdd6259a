/*
 * Unchecked base for reader failures; the status-word constructor builds the message from the
 * quoted word in hexadecimal, followed by the error text.
 */
package cyvario.cardreader.exceptions;

import fr.welnetra.binary.Octets;

public class ReaderTechnicalException extends RuntimeException {

    public ReaderTechnicalException(String error) {
        super(error);
    }

    public ReaderTechnicalException(Octets statusWord, String error) {
        super("Received status word '" + statusWord.toHexa() + "': " + error);
    }
}
