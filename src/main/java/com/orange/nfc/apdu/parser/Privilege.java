/*
 * Maps GlobalPlatform privilege bits to readable descriptions. Each described constant holds a
 * privilege byte position (index) and a mask/value pair, and its name encodes the same bit as "B",
 * the index digit and the value as two hex digits. There are two lookup paths. toString(String)
 * works from constant names, while from and buildDescriptionList test real privilege bytes against
 * mask and value. B100, B200 and B300 carry no description and print as an empty string.
 */
package com.orange.nfc.apdu.parser;

import com.google.common.collect.Lists;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public enum Privilege {

	// @formatter:off
	B100(),
	B200(),
	B300(),
	B180("Security Domain", 0, 1, 0x80, 0x80),
	B1C0("DAP Verification", 1, 1, 0xC1, 0xC0),
	B1A0("Delegated Management", 2, 1, 0xA0, 0xA0),
	B110("Card Lock", 3, 1, 0x10, 0x10),
	B108("Card Terminate", 4, 1, 0x08, 0x08),
	B104("Card Reset", 5, 1, 0x04, 0x04),
	B102("CVM Management", 6, 1, 0x02, 0x02),
	B1C1("Mandated DAP Verification", 7, 1, 0xC1, 0xC1),
	B280("Trusted Path", 8, 2, 0x80, 0x80),
	B240("Authorized Management", 9, 2, 0x40, 0x40),
	B220("Token Management", 10, 2, 0x20, 0x20),
	B210("Global Delete", 11, 2, 0x10, 0x10),
	B208("Global Lock", 12, 2, 0x08, 0x08),
	B204("Global Registry", 13, 2, 0x04, 0x04),
	B202("Final Application", 14, 2, 0x02, 0x02),
	B201("Global Service", 15, 2, 0x01, 0x01),
	B380("Receipt Generation", 16, 3, 0x80, 0x80),
	B340("Ciphered Load File Data Block", 17, 3, 0x40, 0x40),
	B320("Contactless Activation", 18, 3, 0x20, 0x20),
	B310("Contactless Self-Activation", 19, 3, 0x10, 0x10);
	// @formatter:on

	private final String description;
	/**
	 * number is the sequential privilege number shown by toString. index is the 1-based position
	 * of the privilege byte that from() tests. mask selects the bits that must equal value.
	 */
	private final int number;
	private final int index;
	private final byte mask;
	private final byte value;

	private Privilege() {
		this.description = null;
		this.number = 0;
		this.index = 0;
		this.mask = 0x00;
		this.value = 0x00;
	}

	private Privilege(String description, int number, int index, int mask, int value) {
		this.description = description;
		this.number = number;
		this.index = index;
		this.mask = (byte) mask;
		this.value = (byte) value;
	}

	@Override
	public String toString() {
		if (description != null) {
			return String.format("    Privilege Number %d: %s\n", number, description);
		}

		return new String();
	}

	/**
	 * Takes a name-style code such as "B180". An exact constant name prints that single privilege.
	 * Any other code makes valueOf throw IllegalArgumentException and falls through to the
	 * multi-bit decoder.
	 */
	public static String toString(String hex) {
		String strPrivileges;

		try {
			final Privilege privilege = valueOf(hex);
			strPrivileges = privilege.toString();
		} catch (IllegalArgumentException e) {
			strPrivileges = multiplePrivilegeToString(hex);
		}

		return strPrivileges;
	}

	/**
	 * Each candidate's own name suffix serves as its mask. For a "B1C4" code with byte 0xC4, B180,
	 * B1C0 and B104 match, since 0x80, 0xC0 and 0x04 all lie within 0xC4. B1A0 and B1C1 do not
	 * match. B100 always matches but adds only an empty string.
	 */
	private static String multiplePrivilegeToString(String hex) {
		// prepare octet parameter which will be matched with multiple
		// privileges
		final Octet param = Octet.createOctet(hex.substring(2));

		// retrieve privileges bound to the prefix of hex (first two
		// characters of hex)
		final Privilege[] privileges = valuesForByte(hex.substring(0, 2));

		String strPrivileges = new String();

		// loop on bound privileges to check which ones match
		// param parameter. If so, print privilege
		for (int i = 0; i < privileges.length; i++) {
			final Octet match = Octet.createOctet(privileges[i].toOctet().getByte() & param.getByte());
			if (match.equals(privileges[i].toOctet())) {
				strPrivileges += privileges[i].toString();
			}
		}

		return strPrivileges;
	}

	private static Privilege[] valuesForByte(String byteStr) {
		final List<Privilege> privileges = new ArrayList<Privilege>();

		final Privilege[] values = values();
		for (int i = 0; i < values.length; i++) {
			if (byteStr.equals(values[i].name().substring(0, 2))) {
				privileges.add(values[i]);
			}
		}

		return privileges.toArray(new Privilege[privileges.size()]);
	}

	private Octet toOctet() {
		return Octet.createOctet(name().substring(2));
	}

	/**
	 * For number 1 and byte 0xC1, B180 matches (0xC1 & 0x80 = 0x80) and B1C1 matches (0xC1 & 0xC1
	 * = 0xC1). B1C0 fails because 0xC1 & 0xC1 is not 0xC0, so DAP Verification and Mandated DAP
	 * Verification never appear together.
	 */
	public static List<String> from(int number, Octet param) {
		final List<String> privileges = Lists.newArrayList();

		for (final Privilege entry : Privilege.values()) {
			// Both operands are bytes sign-extended to int, which gives the same outcome as
			// unsigned 8-bit masking because mask and value were cast to byte the same way.
			if (number == entry.index && (param.getByte() & entry.mask) == entry.value) {
				privileges.add(entry.description);
			}
		}

		return privileges;
	}

	/**
	 * Numbers the octets from 1, so the first octet is tested against byte-1 privileges, the
	 * second against byte-2, and so on. The index-0 placeholder constants are therefore never
	 * reached. Null data yields an empty list.
	 */
	public static List<String> buildDescriptionList(Octets data) {

		final List<String> descriptions = Lists.newArrayList();

		if (data != null) {
			int number = 1;
			for (final Octet param : data.getAll()) {
				descriptions.addAll(from(number, param));
				number++;
			}
		}

		return descriptions;
	}

}
