package com.orange.nfc.apdu.parser;

import com.orange.nfc.apdu.gpcommand.Asn1Tag;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;

/**
 * This extension of ArrayList is just here for convenience.
 * With this class we can :
 * 		- decompose a series of Asn1s held in a Octets directly into this object.
 * 		- get an Asn1 from one of our asn1s inside with a nice syntax base on Asn1Tag enum
 */
public class Asn1s extends ArrayList<Asn1> {

	public Asn1s(Octets octets) {
		Octets workingOctets = new Octets(octets);
		while (!workingOctets.isEmpty()) { this.add(new Asn1(workingOctets)); }
	}
	
	public Asn1s() {
	}

	public Asn1 get(Asn1Tag tagPathToAsn1) {
		Asn1 result = null;
		for (Asn1 asn1 : this) {
			if (asn1.getTag().equals(tagPathToAsn1.toOctets())) {
				result = asn1;
			}
		}
		return result;
	}

	public Octets toOctets() {
		Octets result = new Octets();
		
		for (Asn1 asn1 : this) {
			result.put(asn1.toOctets());
		}
		
		return result;
	}

}
