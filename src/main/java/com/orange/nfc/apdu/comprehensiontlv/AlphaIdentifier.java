/*
 * Wraps caller-supplied octets unchanged as the value of a comprehension TLV with tag 5.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import fr.welnetra.binary.Octets;

public class AlphaIdentifier extends ComprehensionTlv {

	private final Octets value;
	
	public AlphaIdentifier(Octets value) {
		super(5);
		this.value = value;
	}

	@Override
	public Octets getValue() {
		return value;
	}

}
