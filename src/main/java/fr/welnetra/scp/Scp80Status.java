package fr.welnetra.scp;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * Each constant maps one status byte, written as two hex characters.
 */
public enum  Scp80Status {
	/**
	 * POR Ok
	 */	
	POR_OK("00"),
	/**
	 * RC/CC/DS check failed
	 */
	RC_CC_DS_FAILED("01"),
	/**
	 * CNTR low
	 */
	CNTR_LOW("02"),
	/**
	 * CNTR High
	 */
	CNTR_HIGH("03"),
	/**
	 * CNTR Blocked
	 */
	CNTR_BLOCKED("04"),
	/**
	 *  Cipering error, insufficient Security Level
	 */
	CIPHERING_ERROR("05"),
	/**
	 * Unidentified Security Error
	 */
	UNIDENTIFIED_SECURITY_ERROR("06"),
	/**
	 * Insufficient memory
	 */
	INSUFFICIENT_MEMORY("07"),
	/**
	 * More time needed
	 */
	MORE_TIME_NEEDED("08"),
	/**
	 * TAR unknown
	 */
	TAR_UNKNOWN("09"),
	/**
	 * Insufficient Security Level
	 */
	INSUFFICIENT_SECURITY_LEVEL("0A"),
	/**
	 * Actual 3GGP Response to be sent in SMS-SUBMIT
	 */
	ACTUAL_3GGP_RESPONSE_TO_BE_SENT_IN_SMS_SUBMIT("0B"),
	/**
	 * Actual 3GGP Response to be sent in Process Unstructured Supplementary Service Request message
	 */
	ACTUAL_3GGP_RESPONSE_TO_BE_SENT_IN_PROCESS_UNSTRUCTURED_SS_REQUEST("0C");
	  
	public final Octet statusCode;
	
	Scp80Status(String statusCode) {
		this.statusCode = Octet.createOctet(statusCode);
	}

	/**
	 * Returns null, not an exception, for a byte with no constant, so callers must handle null.
	 */
	public static Scp80Status valueOf(Octet octet) {
		for(Scp80Status scp80Status : Scp80Status.values()) {
			if(scp80Status.statusCode.equals(octet)) return scp80Status;
		}
		return null;
	}

	/**
	 * Only the first octet is examined and any following bytes are ignored.
	 */
	public static Scp80Status valueOf(Octets statusOctets) {
		return valueOf(statusOctets.get(0));
	}
}
