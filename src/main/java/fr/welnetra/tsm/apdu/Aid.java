package fr.welnetra.tsm.apdu;

import fr.welnetra.binary.OctetRuntimeException;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.InvalidAidException;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Aid of an Apdu
 */
@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "aid", propOrder = { "aid" })
public class Aid implements Serializable {
	
	private static final long serialVersionUID = 7297119740736935144L;
	// Checked against the hex string, so 5 bytes are 10 characters and 16 bytes are 32.
	private static final int MIN_BYTE_SIZE = 5; // minimum AID length in bytes
	private static final int MAX_BYTE_SIZE = 16; // maximum AID length in bytes

	@Column @XmlElement
	private String aid;
	
	// A no-argument constructor is needed for JPA embedding and JAXB binding.
	protected Aid() {};
	
	/**
	 * Create Aid with byte array representation
	 * @param aid Data buffer of Aid as bytes
	 */
	public Aid(byte[] aid) throws InvalidAidException {
		// Written with no separator so the length check counts exactly two characters per byte.
		this.aid = Octets.createOctets(aid).toString("");
		assertAidValid();
	}
	
	/**
	 * Create Aid with string hexa representation
	 * @param aid Data buffer of Aid in hex string
	 */
	public Aid(String aid) throws InvalidAidException {
		this.aid = aid;
		assertAidValid();
        // Length is checked before content, and a failed hex parse is turned into
        // InvalidAidException.
        try {
            Octets.createOctets(aid);
		} catch (OctetRuntimeException e) {
			throw new InvalidAidException("Aid is invalid: " + this.toString());
		}
	}
	
	private void assertAidValid() throws InvalidAidException {
		if(this.aid == null) {
			throw new InvalidAidException("Aid is null");
		}		
		if(this.aid.length() < (2 * MIN_BYTE_SIZE) || this.aid.length() > (2 * MAX_BYTE_SIZE)) {
			throw new InvalidAidException("Aid is invalid: " + this.toString());
		}
	}
	
	@Override
	public String toString() {
		return aid;
	}

	@Override
	public int hashCode() {
		// Reflection covers only the aid string, so "a0..." and "A0..." are unequal.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	public byte[] toBytes() {
		return Octets.createOctets(aid).toBytes();
	}
	
	public Octets toOctets() {
		return Octets.createOctets(aid);		
	}
	
	   /**
     * Get Internal values, Tar is the expected unique info
     * 
     * @return Tar
     */
	public Octets getTar() {
		// Needs at least 15 bytes, though the constructors accept AIDs of 5 to 14 bytes.
		return this.toOctets().get(12, 3);	// TAR is the 3 bytes at offset 12
	}	
}
