/*
 * Defines the common encoding for this package's comprehension TLVs: subclasses fix a tag and
 * supply the value, and this class emits the tag, with an optional comprehension-required bit,
 * plus the value through Asn1Data. The static helper applies one flag to every element and
 * concatenates their encodings in iteration order.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octet.createOctet;
import static fr.welnetra.binary.Octets.empty;

import fr.welnetra.asn1.Asn1Data;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public abstract class ComprehensionTlv {
	
	private final int tag;
	private boolean comprehensionRequired;
	
	public ComprehensionTlv(int tag) {
		this.tag = tag;
	}
	
	public abstract Octets getValue();

	public Octet getTag() {
		// Sets the top bit when comprehension is required, so tag 0x35 becomes 0xB5 and otherwise
		// stays 0x35.
		int comprehensionBit = comprehensionRequired ? 0x80 : 0x00;
		return createOctet(tag | comprehensionBit);
	}

	public Octets toOctets() {
		return Asn1Data.builder()
				.add(getTag(), getValue())
				.build()
				.toOctets();
	}

	public void setComprehensionRequired(boolean comprehensionRequired) {
		this.comprehensionRequired = comprehensionRequired;
	}

	public static Octets toOctets(boolean comprehensionRequired, Iterable<ComprehensionTlv> elements) {
		Octets result = empty();
		for(ComprehensionTlv element : elements) {
			// The flag is written into each element before it is encoded, overriding any earlier
			// setting and remaining on the element afterwards; an empty iterable yields empty
			// octets.
			element.setComprehensionRequired(comprehensionRequired);
			result.put(element.toOctets());
		}
		return result;
	}

}
