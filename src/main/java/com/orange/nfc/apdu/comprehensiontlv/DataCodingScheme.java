/*
 * Enumerates data coding schemes whose coding octet is the group bits ORed with the format bits,
 * and which encode text using their format's encoder.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octet.createOctet;
import static fr.welnetra.binary.Octets.createWithASCII8BString;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public enum DataCodingScheme {
	MESSAGE(0xf0, Format.EIGHTBIT),
	DEFAULT(0x00, Format.EIGHTBIT);

	private final byte group;
	private final Format format;

	private enum Format {
		EIGHTBIT(0x04);

		private final byte value;

		Format(int value) {
			this.value = (byte)value;
		}

		/**
		 * EIGHTBIT turns text into 8-bit ASCII octets via createWithASCII8BString.
		 */
		Octets format(String text) {
			return createWithASCII8BString(text);
		}
	}

	DataCodingScheme(int group, Format format) {
		this.group = (byte)group;
		this.format = format;
	}

	/**
	 * MESSAGE gives 0xF0 | 0x04 = 0xF4 in the low byte; DEFAULT gives 0x04.
	 */
	public Octet getValue() {
		return createOctet(group | format.value);
	}

	public Octets format(String text) {
		return format.format(text);
	}

}
