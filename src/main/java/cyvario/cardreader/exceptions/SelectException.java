/*
 * Reader technical failure that pairs a status word received while selecting an AID with fixed
 * text.
 */
package cyvario.cardreader.exceptions;

import fr.welnetra.binary.Octets;

public class SelectException extends ReaderTechnicalException {

    public SelectException(Octets statusWord) {
        super(statusWord, "Error while trying to select AID.");
    }
}
