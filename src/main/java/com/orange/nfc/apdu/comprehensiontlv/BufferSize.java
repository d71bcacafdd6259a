/*
 * Encodes a short buffer size as the value of a comprehension TLV with tag 0x39, converting it
 * through createOctets.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octets.createOctets;

import fr.welnetra.binary.Octets;

public class BufferSize extends ComprehensionTlv {

	private final short size;
	
	public BufferSize(short size) {
		super(0x39);
		this.size = size;
	}

	@Override
	public Octets getValue() {
		return createOctets(size);
	}

}
