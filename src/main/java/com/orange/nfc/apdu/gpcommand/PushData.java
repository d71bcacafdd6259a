/*
 * Base for push parameter sets: subclasses supply the element list, and toOctets encodes it
 * through ComprehensionTlv with the comprehension-required flag, which starts as true until a
 * caller clears it.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.comprehensiontlv.ComprehensionTlv;

import fr.welnetra.binary.Octets;

import java.util.List;

public abstract class PushData {

	private boolean comprehensionRequired = true;
	
	public boolean isComprehensionRequired() {
		return comprehensionRequired;
	}
	
	public Octets toOctets() {
		return ComprehensionTlv.toOctets(isComprehensionRequired(), this.elements());
	}
	
	protected abstract List<ComprehensionTlv> elements();
	
	public void setComprehensionRequired(boolean comprehensionRequired) {
		this.comprehensionRequired = comprehensionRequired;
	}
}
