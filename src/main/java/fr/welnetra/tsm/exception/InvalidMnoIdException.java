/*
 * Checked exception for an invalid MnoId; given 7, its message reads "Invalid MnoId: 7".
 */
package fr.welnetra.tsm.exception;

public class InvalidMnoIdException extends Exception {

	private static final long serialVersionUID = 8352797076378487574L;

	public InvalidMnoIdException() {
		super();
	}
	
	public InvalidMnoIdException(int mnoId) {
		super("Invalid MnoId: " + mnoId);
	}
	
}
