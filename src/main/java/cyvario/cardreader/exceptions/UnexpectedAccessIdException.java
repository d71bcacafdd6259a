/*
 * Unchecked marker exception holding no message, cause or fields.
 */
package cyvario.cardreader.exceptions;

public class UnexpectedAccessIdException extends RuntimeException {
}
