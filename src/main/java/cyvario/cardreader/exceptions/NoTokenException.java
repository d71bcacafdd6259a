/*
 * Unchecked marker exception that has no message, cause or fields of its own.
 */
package cyvario.cardreader.exceptions;

public class NoTokenException extends RuntimeException {
}
