/*
 * Unchecked marker exception with no message, cause or fields.
 */
package cyvario.cardreader.exceptions;

public class InvalidTokenFormatException extends RuntimeException {
}
