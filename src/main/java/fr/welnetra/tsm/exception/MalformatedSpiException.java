package fr.welnetra.tsm.exception;

/**
 * Signal that the provider received doesn't match the SPI cipher policy awaiting for this SPI
 *
 */
public class MalformatedSpiException extends RuntimeException {

	private static final long serialVersionUID = -4835312406372728879L;

	public MalformatedSpiException() {
		super();
	}

	/**
	 * Signal that the algorithm received doesn't match the SPI cipher policy
	 * 
	 * @param string detail message
	 */
	public MalformatedSpiException(String string) {
		super(string);
	}

}
