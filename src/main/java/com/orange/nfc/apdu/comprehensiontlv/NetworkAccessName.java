/*
 * Builds a tag 0x47 TLV whose value concatenates, in order, each name converted to 8-bit ASCII and
 * then passed through BerLengthValue.generate.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.asn1.BerLengthValue.generate;
import static fr.welnetra.binary.Octets.createWithASCII8BString;
import static fr.welnetra.binary.Octets.empty;

import fr.welnetra.binary.Octets;

public class NetworkAccessName extends ComprehensionTlv {
	
	private final String[] names;
	
	public NetworkAccessName (String...names) {
		super(0x47);
		this.names = names;
	}

	@Override
	public Octets getValue() {
		Octets result = empty();
		// No names give an empty value; a null array throws here rather than in the constructor.
		for(String name: names) {
			result.put(generate(createWithASCII8BString(name)));
		}
		return result;
	}
}
