package fr.welnetra.tsm.exception;

/**
 * Bad value of a non signed confidential data <br>
 * Exemple, a limit must not be negative, a hexadecimal number contains a bad char... <br>
 * <br>
 * Data type or slicing method must never be detailed too much.
 */
public class ConfidentialValueException extends ConfidentialException {

	private static final long serialVersionUID = 6877672890724568101L;

	public ConfidentialValueException(String confidentialValue, Class<?> confidentialClass) {
		super(confidentialValue, confidentialClass);
	}
	
	@Override
	public String getMessage() {
		// The message names the class only, never the value. A null confidentialClass makes this
		// throw NullPointerException.
		return "Invalid " + confidentialClass.getSimpleName() + " value";	
	}
}
