/*
 * Checked exception that carries no message, so callers must declare or catch it.
 */
package cyvario.cardreader.exceptions;

public class ApplicationDataUpdateException extends Exception {

}
