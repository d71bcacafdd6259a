/*
 * Checked exception for a rejected APDU, with an optional detail message.
 */
package fr.welnetra.tsm.exception;

public class InvalidApduException extends Exception {

	private static final long serialVersionUID = -6259947231605301903L;

	public InvalidApduException() {
		super();
	}
	
	public InvalidApduException(String msg) {
		super(msg);
	}

}
