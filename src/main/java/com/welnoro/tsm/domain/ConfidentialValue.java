package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Confidential value not to be displayed.
 */
public abstract class ConfidentialValue implements Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -8461970607114637068L;

	/**
	 * Instantiate a confidential value.
	 */
	protected ConfidentialValue() {
		super();
	}

	/**
	 * Instantiate a confidential value.
	 * @param confidentialValue confidential value
	 * @throws ConfidentialValueException confidential value exception
	 * @throws ConfidentialFormatException confidential Format exception
	 */
	public ConfidentialValue(final String confidentialValue) throws ConfidentialValueException, ConfidentialFormatException {
		// Runs the subclass setValue before the subclass's own field initializers. A value field
		// with an initializer would be reset afterwards, so subclasses declare it without one.
		setValue(confidentialValue);

		// The value check runs before the format check, so a blank value raises
		// ConfidentialValueException rather than a format error.
		if (!checkValue()) {
			throw new ConfidentialValueException(confidentialValue, this.getClass());
		}

		if (!checkFormat()) {
			throw new ConfidentialFormatException(confidentialValue, this.getClass());
		}
	}

	/**
	 * Check value. Override if needed
	 * @return true if valid. False otherwise
	 */
	public boolean checkValue() {
		return StringUtils.isNotBlank(getValue());
	}

	/**
	 * Check if format is valid. Need to be implemented by subclass.
	 * @return true if valid, false otherwise
	 */
	public abstract boolean checkFormat();

	/**
	 * To string. Not displayed the whole value.
	 */
	@Override
	public String toString() {

		// Confidential values;
	    final String value;

	    // Shows at most the last four characters, e.g. "33612345678" prints as "~5678~".
	    if (getValue().length() <= 4) {
	        value = getValue();
	    } else {
	        value = getValue().substring(getValue().length() - 4, getValue().length());
	    }

	    return "~" + value + "~";
	}

	/**
	 * Get value. Need to be implemented by subclass.
	 * @return value
	 */
	public abstract String getValue();

	/**
	 * Set value with control.
	 * @param confidentialValue set the value.
	 * @throws ConfidentialValueException if value is not acceptable
	 * @throws ConfidentialFormatException if value has not a security valid format
	 */
	protected abstract void setValue(String confidentialValue) throws ConfidentialValueException, ConfidentialFormatException;

	/* (non-Javadoc)
	 * 
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object anotherObject) {

		if (anotherObject == null) {
			return false;
		}

		// Exact class match: an Msisdn and an IdTech holding the same text are not equal.
		if (getClass() != anotherObject.getClass()) {
			return false;
		}

		final ConfidentialValue otherValue = (ConfidentialValue) anotherObject;

		return getValue().equals(otherValue.getValue());
	}

	/* (non-Javadoc)
	 * 
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 29;
		int result = 7;

		// 29 * 7 plus the value hash; a null value gives 203.
		result = prime * result + (getValue() != null ? getValue().hashCode() : 0);

		return result;
	}

}
