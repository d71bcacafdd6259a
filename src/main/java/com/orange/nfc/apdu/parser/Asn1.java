/*
 * Represents one tag-length-value element. The parsing constructor consumes a tag, a length and
 * that many value octets from the front of the given Octets, so repeated calls walk a sequence.
 * Encoding regenerates the length from the value size, and constructed elements are re-parsed into
 * children on demand.
 */
package com.orange.nfc.apdu.parser;

import com.orange.nfc.apdu.gpcommand.Asn1Tag;

import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public class Asn1 {
	
	private Octets tag = new Octets();
	private Octets value = new Octets();
	
	public Asn1(Asn1Tag theTag) {
		this.tag = theTag.toOctets();
	}
	
	public Asn1(Octets octets) {
		if (octets.isEmpty()) { throw new RuntimeException("WTF ???? yours Octet is empty !!!!"); }
		// Input is consumed: after this constructor the caller's Octets starts at the next
		// element, which extractMultipleAsn1s relies on to loop.
		tag.put(octets.pop());
		if (isExtendedTag()) {
			tag.put(octets.pop());
			while (tag.getLast().getBit(1) == 1) { tag.put(octets.pop()); }
		}
		Octets length = BerLengthValue.extractLengthOctets(octets);
		int lengthInt = length.toInt();
		// Above 127, the extracted octets include a leading count octet, which is dropped before
		// re-reading; for example, if they are 81 90 they read as 33168, then 90 alone gives 144.
		if (lengthInt > 127) { 
			// we pop the number of following octets in length because we don't need it
			length.pop();
			// recompute the length with the correct octets now on top of the list
			lengthInt = length.toInt();
		}
		value.put(octets.pop(lengthInt));
	}

	public Asn1(Octets tag, Octets value) {
		this.value = value;
		this.tag = tag;
	}
	
	/**
	 * Drops the first character of each 8-character group, counted from the right, and joins the
	 * rest; "1000000101111111" becomes "00000011111111".
	 */
	public String removeFirstBit(String str) {
		String res = "";

		int i = str.length();
		while (i > 0) {
			int start = i - 7;
			if (start < 0) { start = 0; }
			res = str.substring(start, i) + res;
			i = i - 8;
		}
		
		return res;
	}
	
	private boolean isExtendedTag() {
		return tag.get(0).getBits(4, 5, 6, 7, 8) == 11111;
	}

	public Octets getTag() {
		return this.tag;
	}

	/**
	 * /!\ Returns only the first octet of the length, which can be coded on multiple bytes
	 */
	public Octet getLength() {
		return getLengthInLongFormat().get(0);
	}

	public Octets getLengthInLongFormat() {
		return BerLengthValue.generateBerLength(value.size());
	}

	public Octets getValue() {
		return this.value;
	}

	public List<Asn1> getChildren() {
		List<Asn1> children = new ArrayList<Asn1>(); 
		if (this.isConstructed()) {
			// The copy is consumed by parsing, so this.value stays whole; the list is rebuilt on
			// every call.
			Octets valueCopy = new Octets(this.value);
			children.add(new Asn1(valueCopy));
			while (!valueCopy.isEmpty()) {
				children.add(new Asn1(valueCopy));
			}
		}
		return children;
	}
	
	private boolean isConstructed() {
		return tag.get(0).getBit(3) == 1; 
	}

	public Asn1 getChild(Asn1Tag childTag) {
		List<Asn1> children = this.getChildren();		
		Octets tof = childTag.toOctets();
		
		for (Asn1 child : children) {
			if (child.getTag().equals(tof)) {
				return child;
			}
		}
		return null;
	}
	
	public static ArrayList<Asn1> extractMultipleAsn1s(Octets octets) {
		ArrayList<Asn1> result = new ArrayList<Asn1>();
		while (!octets.isEmpty()) {
			result.add(new Asn1(octets));
		}
		return result;
	}
	
	public Octets toOctets() {
		return new Octets().put(tag).put(getLengthInLongFormat()).put(value);
	}

	/**
	 * Prepends the child's tag, a one-octet length cast from the value size, and the value ahead
	 * of the existing content, returning this for chaining.
	 */
	public Asn1 addFirstChild(Asn1Tag aChild, String value) {
		Octets childTagAsOctets = aChild.toOctets();
		Octets childValueAsOctets = Octets.createOctets(value);
		byte childLength = (byte)childValueAsOctets.size();
		this.value = new Octets().put(childTagAsOctets).put(childLength).put(childValueAsOctets).put(this.value);
		return this;
	}
}
