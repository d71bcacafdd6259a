/*
 * Malformed-APDU error naming an unrecognized class byte as two hex digits.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octet;

public class UnknownApduClassException extends MalformedApduException {

	public UnknownApduClassException(Octet apduClass) {
		super("Unknown apdu class: 0x" + apduClass);
	}
}
