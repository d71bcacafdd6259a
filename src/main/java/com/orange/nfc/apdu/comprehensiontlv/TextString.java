/*
 * Encodes text as a tag 0x0d comprehension TLV whose value is a coding-scheme octet followed by
 * the text in that scheme's format.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octets.empty;

import fr.welnetra.binary.Octets;

public class TextString extends ComprehensionTlv {

	private final DataCodingScheme codingScheme;
	private final String text;
	
	
	public TextString(String text) {
		this(DataCodingScheme.DEFAULT, text);
	}
	
	public TextString(DataCodingScheme codingScheme, String text) {
		super(0x0d);
		this.codingScheme = codingScheme;
		this.text = text;
	}

	@Override
	public Octets getValue() {
		// Null text gives an empty value, with no coding octet.
		if(text == null) {
			return empty();
		}
		return empty().put(codingScheme.getValue()).put(codingScheme.format(text));
	}


}
