/*
 * Base for exceptions that carry a confidential value and its class as public fields; each
 * subclass must write its own getMessage, which decides what the message shows.
 */
package fr.welnetra.tsm.exception;

public abstract class ConfidentialException extends BusinessException {
	
	private static final long serialVersionUID = -235753973718700513L;

	public final String confidentialValue;
	
	public final Class<?> confidentialClass;
	
	public ConfidentialException(String confidentialValue, Class<?> confidentialClass) {
		super(confidentialValue);
		this.confidentialValue = confidentialValue;
		this.confidentialClass = confidentialClass;
	}
	
	/**
	 * Describes the invalid confidential data.
	 */
	@Override
	public abstract String getMessage();

	
}
