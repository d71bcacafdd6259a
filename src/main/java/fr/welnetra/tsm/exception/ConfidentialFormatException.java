package fr.welnetra.tsm.exception;

/**
 * Bad format of a non-signed confidential data <br>
 * Exemple, a left padding of a PAN detected must raise an exception. <br>
 * <br>
 * Data type or slicing method must never be detailed too much.
 */
public class ConfidentialFormatException extends ConfidentialException {
	
	private static final long serialVersionUID = 8534084927347230216L;

	public ConfidentialFormatException(String confidentialValue, Class<?> confidentialClass) {
        super(confidentialValue, confidentialClass);
	}
	
	@Override
	public String getMessage() {
		// The message names the class only, never the value. A null confidentialClass makes this
		// throw NullPointerException.
		return "Invalid " + this.confidentialClass.getSimpleName() + " format";	
	}

}
