/*
 * Malformed-APDU error naming an unrecognized instruction byte, printed as two uppercase hex
 * digits.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octet;

public class UnknownApduInstructionException extends MalformedApduException {

	public UnknownApduInstructionException(Octet apduInstruction) {
		super("Unknown apdu instruction: 0x" + apduInstruction);
	}
}
