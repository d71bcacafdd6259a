/*
 * Reader technical failure whose message pairs the given status word in hex with fixed badge-read
 * text.
 */
package cyvario.cardreader.exceptions;

import fr.welnetra.binary.Octets;

public class ReadBadgeException extends ReaderTechnicalException {

    public ReadBadgeException(Octets statusWord) {
        super(statusWord, "Error while trying to read badge.");
    }
}
