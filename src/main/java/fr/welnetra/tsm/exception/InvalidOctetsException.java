/*
 * Checked exception for malformed octet data, such as a hex string that Apdu rejects.
 */
package fr.welnetra.tsm.exception;

public class InvalidOctetsException extends Exception {

	private static final long serialVersionUID = 837077919339132026L;

	public InvalidOctetsException() {
		super();
	}
	
	public InvalidOctetsException(String msg) {
		super(msg);
	}

}
