/*
 * Checked exception for an invalid signature, with an optional detail message and no cause.
 */
package fr.welnetra.tsm.exception;

public class InvalidSignatureException extends Exception {

	private static final long serialVersionUID = -6259947231605301903L;

	public InvalidSignatureException() {
		super();
	}
	
	public InvalidSignatureException(String msg) {
		super(msg);
	}

}
