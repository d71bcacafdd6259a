/*
 * Encodes a dotted address string as a comprehension TLV tagged 0x3e: an address-type octet
 * followed by one octet per dotted part.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octet.createOctet;
import static fr.welnetra.binary.Octets.createOctets;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class DataDestinationAddress extends ComprehensionTlv {

	private final AddressType addressType;
	private final String ipAddress;
	
	public DataDestinationAddress(AddressType addressType, String ipAddress) {
		super(0x3e);
		this.addressType = addressType;
		this.ipAddress = ipAddress;
	}

	@Override
	public Octets getValue() {
		Octets result = createOctets(addressType.type);
		for (String val : ipAddress.split("\\.")) {
			result.put(createOctet(Integer.valueOf(val)));
		}
		return result;
	}

	public enum AddressType {
		IPV4(0x21);

		public Octet type;
		AddressType(int value) {
			type = createOctet(value);
		}
	}
}
