/*
 * Unchecked exception for a rejected AID, with an optional detail message and no cause.
 */
package fr.welnetra.tsm.exception;

public class InvalidAidException extends RuntimeException {

	private static final long serialVersionUID = -6259947231605301903L;

	public InvalidAidException() {
		super();
	}
	
	public InvalidAidException(String msg) {
		super(msg);
	}

}
