/*
 * Reader technical failure with a fixed message and no status word, unlike the status-word
 * subclasses.
 */
package cyvario.cardreader.exceptions;

public class UnsecuredAccessToSecuredBadgeException extends ReaderTechnicalException {

    public UnsecuredAccessToSecuredBadgeException() {
        super("Remote device declines to read unsecured badge.");
    }
}
