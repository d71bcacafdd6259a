/*
 * Holds an APDU as a hex string, either built from Octets or checked from a string, and rebuilds
 * bytes or Octets from that string on each call; equality and hashing use only the stored string.
 */
package fr.welnetra.tsm.apdu;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.InvalidOctetsException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Apdu {
	
	private String apdu;
	
	@SuppressWarnings("unused")
	private Apdu() {}
	
	/**
	 * Create Apdu with byte definition
	 * 
	 * @param octets Data buffer of Apdu
	 */
	public Apdu(Octets octets) {
		this.apdu = octets.toString(null);
	}
	
	/**
	 * Create Apdu with string hexa representation
	 * 
	 * @param apdu Data buffer of Apdu in hex string
	 */
	public Apdu(String apdu) throws InvalidOctetsException {
		this.apdu = apdu;

		// Only an even count of hex digits in either case passes, so "" is accepted and "0A1" is
		// rejected; a null argument throws NullPointerException here.
		if (!this.apdu.matches("[0-9a-fA-F]*") || this.apdu.length() % 2 != 0) {
			throw new InvalidOctetsException("Apdu is invalid: " + this.toString());
		}

	}
	
	@Override
	public String toString() {
		return apdu;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + apdu.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object == null) return false;
		if (getClass() != object.getClass()) return false;
		Apdu other = (Apdu) object;
		
		// The strings are compared exactly, so "0a" and "0A" are unequal although both hold the
		// same byte.
		return this.apdu.equals(other.apdu);
	}
	
	public byte[] toBytes() {
		return Octets.createOctets(apdu).toBytes();
	}

	public Octets toOctets() {
		return Octets.createOctets(apdu);
	}

}
