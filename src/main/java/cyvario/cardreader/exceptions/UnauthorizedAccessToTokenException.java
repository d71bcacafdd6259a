/*
 * Reader technical failure with a fixed message and no status word attached.
 */
package cyvario.cardreader.exceptions;

public class UnauthorizedAccessToTokenException extends ReaderTechnicalException {

    public UnauthorizedAccessToTokenException() {
        super("Remote device declines to read token.");
    }
}
