/*
 * Classifies a life cycle state from the first octet only. The locked bit is tested first, then
 * exact matches for the installed and selectable values; anything else is application specific.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * Application Life Cycle State Coding, read from the first octet.
 *
 *
 *       8 7 6 5 4 3 2 1
 *       - - - - - - - -
 *       - - - - - - - X -> Locked
 *       - - - - - - - -
 */
public enum ApplicationLifeCycleStateCoding {
	INSTALLED,
	SELECTABLE,
	APPLICATION_SPECIFIC_STATE, 
	LOCKED;
	
	public final static String INSTALLED_VALUE = "03";
	public final static String SELECTABLE_VALUE = "07";

	/**
	 * @param octets one octet
	 */
	public static ApplicationLifeCycleStateCoding parse(Octets octets) {
		Octet octet = octets.get(0);
		// Because this test runs first, a set locked bit yields LOCKED whatever the other bits
		// hold.
		if (octet.getBit(1) == 1) {
			return LOCKED;
		} else if (octet.equals(Octet.createOctet(INSTALLED_VALUE))) {
			return INSTALLED;
		} else if (octet.equals(Octet.createOctet(SELECTABLE_VALUE))) {
			return SELECTABLE;
		} else {
			return APPLICATION_SPECIFIC_STATE;
		}
	}
}
