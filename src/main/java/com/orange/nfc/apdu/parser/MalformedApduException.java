/*
 * Checked exception for APDU data that cannot be parsed; one constructor appends the offending
 * octets' string form to the message.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octets;

public class MalformedApduException extends Exception {
	private static final long serialVersionUID = -7675762368919004727L;

	public MalformedApduException() {
		super();
	}

	public MalformedApduException(Throwable cause) {
		super(cause);
	}

	public MalformedApduException(String message) {
		super(message);
	}

	public MalformedApduException(String message, Octets cause) {
		// cause must be non-null, since its toString is called here.
		super(message + ": " + cause.toString());
	}

}
