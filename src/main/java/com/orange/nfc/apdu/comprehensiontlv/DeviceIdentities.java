/*
 * Holds device-identity octets and returns them unchanged as the value of a tag 0x02 comprehension
 * TLV.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import fr.welnetra.binary.Octets;

public class DeviceIdentities extends ComprehensionTlv {
	
	private final Octets value;
	
	public DeviceIdentities(Octets value) {
		super(0x02);
		this.value = value;
	}

	@Override
	public Octets getValue() {
		return value;
	}

}
