/*
 * Holds command-details octets and returns them unchanged as the value of a tag 0x01 comprehension
 * TLV.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import fr.welnetra.binary.Octets;

public class CommandDetails extends ComprehensionTlv {
	
	private final Octets value;
	
	public CommandDetails(Octets value) {
		super(0x01);
		this.value = value;
	}

	@Override
	public Octets getValue() {
		return value;
	}

}
