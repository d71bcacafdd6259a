/*
 * Reader technical failure whose message pairs the given status word in hex with fixed token-read
 * text.
 */
package cyvario.cardreader.exceptions;

import fr.welnetra.binary.Octets;

public class ReadTokenException extends ReaderTechnicalException {

    public ReadTokenException(Octets statusWord) {
        super(statusWord, "Error while trying to read token.");
    }
}
