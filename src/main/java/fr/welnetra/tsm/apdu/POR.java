package fr.welnetra.tsm.apdu;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.InvalidOctetsException;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class POR implements Serializable {
	
	public enum STATUS { POR_OK, POR_KO, POR_COUNTER_TOO_LOW, POR_MORE_DATA};

	/**
	 * POR Status 9000 = Ok
	 */
	public static final short OK_SW 				= (short) 0x9000;

    /**
     * POR Status 0002 = Counter too low
     */
    public static final short COUNTER_TOO_LOW_SW 	= (short) 0x0002;
    
	/**
	 * POR Status 0061 = More data
	 */
	public static final short MORE_DATA_SW_MASK 	= (short) 0x0061;
	
	private static final long serialVersionUID = -8231824107242280486L;

	private String por;
	
	@SuppressWarnings("unused")
	private POR() {}
	
	/**
	 * Create POR with byte definition (array of bytes)
	 * 
	 * @param por Data buffer of POR as bytes
	 */
	public POR(byte[] por) {
		this.por = Octets.createOctets(por).toString("");
	}

	/**
	 * Create POR with string hexa representation
	 * 
	 * @param por Data buffer of POR in hex string
	 */
	public POR(String por) throws InvalidOctetsException {
		this.por = por;
		// Only hex digits in whole bytes are accepted, and an empty POR passes here.
		if (!this.por.matches("[0-9a-fA-F]*") || this.por.length() % 2 != 0) {
			throw new InvalidOctetsException("POR is invalid: " + this.toString());
		}
	}

	/**
	 * Get POR hexa definition string
	 */
	@Override
	public String toString() {
		return por;
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		
		return EqualsBuilder.reflectionEquals(this, obj);
	}


	public byte[] toBytes() {
		return Octets.createOctets(por).toBytes();
	}

	
	public STATUS getStatus() {
		byte[] porBytes = this.toBytes();
		
		// The status word is made of the last 2 bytes
		short statusCode =	(short) (((porBytes[porBytes.length - 2] << 8) & 0xFFFF) + ((porBytes[porBytes.length - 1]) & 0xFF));
		
		switch (statusCode) {
		
			// Matched as the exact word 0x0061, not as a mask over the high byte.
			case MORE_DATA_SW_MASK :
				return STATUS.POR_MORE_DATA;

            case COUNTER_TOO_LOW_SW:
                return STATUS.POR_COUNTER_TOO_LOW;
			case OK_SW :
				return STATUS.POR_OK;

			default: // any other status word
				return STATUS.POR_KO;
		}
	}
	
}
