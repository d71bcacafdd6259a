/*
 * Unchecked exception with a message and, through the second constructor, an underlying cause.
 */
package fr.welnetra.scp;

public class Scp80ResponseParsingException extends RuntimeException {

	public Scp80ResponseParsingException(String message) {
		super(message);
	}

	public Scp80ResponseParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
