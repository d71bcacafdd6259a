/*
 * Unchecked marker exception that carries no message, cause or extra state.
 */
package cyvario.cardreader.exceptions;

public class InvalidTokenSignatureException extends RuntimeException {
}
