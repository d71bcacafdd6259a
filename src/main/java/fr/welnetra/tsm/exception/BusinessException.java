/*
 * Checked exception with a message only; callers must catch or declare it.
 */
package fr.welnetra.tsm.exception;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
