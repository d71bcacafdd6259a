package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octets;

/**
 * Prints the privileges of a registry entry, one line per privilege, byte by byte.
 */
public final class Privileges {

	private Privileges() {
	}

	public static String toString(Octets privileges) {
		String str = "";
		if (privileges != null) {
			for (int i = 0; i < privileges.size(); i++) {
				str += Privilege.toString("B" + (i + 1) + privileges.get(i));
			}
		}
		return str;
	}
}
