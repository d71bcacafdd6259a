/*
 * Malformed-APDU error for an INSTALL P1 byte outside the supported install kinds.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octet;

public class UnsupportedInstallParameterException extends MalformedApduException {

	public UnsupportedInstallParameterException(Octet p1) {
		super("Unsupported install parameter P1: 0x" + p1);
	}
}
