/*
 * Parses and prints the tag-length-value elements of a registry entry, one enum constant per tag,
 * each named as an underscore followed by the tag's hex bytes. A constant's parse consumes its
 * tag, a single length byte and the value from the shared Octets stream. It stores the value in
 * the GlobalPlatformRegistryRelatedData result and returns how many bytes it took. _E3 is the
 * enclosing template: it reads its own length and then calls result.parse repeatedly for the
 * nested elements. toString(result) renders the stored value as an indented line, while
 * prettyPrint gives a shorter "description : value" line.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octets;

import java.util.List;

public enum Tag {

	// @formatter:off
	_E3("Global platform registry related data", "") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			result.setLc(data.pop(1).toShort());

			while (length != result.getLc()) {
				length += result.parse(data);
			}

			return length;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			// Prints the template header line with Lc as the length and an empty value.
			return Tag.toString(indent, name().substring(1), description, result.getLc(), "");
		}
	},

	/**
	 * Worked case: the bytes 4F 08 followed by eight AID bytes pop one tag byte, read length 8,
	 * store the eight bytes as the AID and return 8 + 2 = 10.
	 */
	_4F("AID", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short aidLength = data.pop(1).toShort();
			result.setAid(data.pop(aidLength));

			return length + aidLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(indent, name().substring(1), description, result.getAid());
		}

		// This is the only constant overriding getValue, so prettyPrint shows a real value only
		// for the AID.
		@Override
		public String getValue(GlobalPlatformRegistryRelatedData result) {
			return result.getAid().toString();
		}
	},

	/**
	 * The tag is two bytes long, so two bytes are skipped before the length and the returned size
	 * adds 3 instead of 2.
	 */
	_9F70("Life cycle state", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(2);
			final short lifcycleStateLength = data.pop(1).toShort();
			result.setLifCycleState(data.pop(lifcycleStateLength));

			return length + lifcycleStateLength + 3;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(indent, name().substring(1), description,
					result.getLifCycleState());
		}
	},

	_C5("Privileges", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short privilegesLength = data.pop(1).toShort();
			result.setPrivileges(data.pop(privilegesLength));

			return length + privilegesLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			final Octets data = result.getPrivileges();
			return Tag.toString(indent, name().substring(1), description, data)
					+ Privileges.toString(data);
		}
	},

	/**
	 * This element may repeat. Each value is appended to a list in the result, and toString prints
	 * them numbered from 1 through the list helper.
	 */
	_CF("Implicit Selection Parameter n°", "") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short implicitSelectionParameterLength = data.pop(1).toShort();
			result.addImplicitSelectionParameter(data.pop(implicitSelectionParameterLength));

			return length + implicitSelectionParameterLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(name().substring(1), description, result.getImplicitSelectionParameter());
		}
	},
	
	_C4("Application's Executable Load File AID", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short executableLoadFileAIDLength = data.pop(1).toShort();
			result.setExecutableLoadFileAid(data.pop(executableLoadFileAIDLength));

			return length + executableLoadFileAIDLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(indent, name().substring(1), description, result.getExecutableLoadFileAid());
		}
	},
	
	_CE("Executable Load File Version Number", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short executableLoadFileVersionNumberLength = data.pop(1).toShort();
			result.setExecutableLoadFileVersionNumber(data.pop(executableLoadFileVersionNumberLength));

			return length + executableLoadFileVersionNumberLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(indent, name().substring(1), description, result.getExecutableLoadFileVersionNumber());
		}
	},

	/**
	 * Repeats like _CF: each module AID is added to a list and printed with its 1-based position.
	 */
	_84("Executable Module AID n°", "") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short executableModuleAIDLength = data.pop(1).toShort();
			result.addExecutableModuleAID(data.pop(executableModuleAIDLength));

			return length + executableModuleAIDLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(name().substring(1), description, result.getExecutableModuleAIDs());
		}
	},
	
	_CC("Associated Security Domain's AID", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short associatedSecurityDomainLength = data.pop(1).toShort();
			result.setAssociatedSecurityDomainsAID(data.pop(associatedSecurityDomainLength));

			return length + associatedSecurityDomainLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(indent, name().substring(1), description, result.getAssociatedSecurityDomainsAID());
		}
	},

	_EA("TS 102 226 specific template", "  ") {
		@Override
		public int parse(final GlobalPlatformRegistryRelatedData result, final Octets data) {
			int length = 0;

			data.pop(1);
			final short specifictemplateLength = data.pop(1).toShort();
			result.setSpecifictemplate(data.pop(specifictemplateLength));

			return length + specifictemplateLength + 2;
		}

		@Override
		public String toString(final GlobalPlatformRegistryRelatedData result) {
			return Tag.toString(indent, name().substring(1), description, result.getSpecifictemplate());
		}
	};
	// @formatter:on

	protected String description;
	protected String indent;

	private Tag(String description, String indent) {
		this.description = description;
		this.indent = indent;
	}

	/**
	 * Formats one output line, for example "  4F(AID) [8] : <value>" ending in a newline. indent
	 * is prepended unchanged.
	 */
	private static String toString(String indent, String tag, String desc, int length, String value) {
		return indent + tag + "(" + desc + ") [" + length + "] : " + value + "\n";
	}

	public abstract int parse(final GlobalPlatformRegistryRelatedData result, final Octets data);

	public String getValue(GlobalPlatformRegistryRelatedData result) {
		return "<none>";
	}
	
	/**
	 * Builds Octets from the name without its underscore, for example "9F70" for _9F70.
	 */
	public Octets getTagValue() {
		return Octets.createOctets(name().substring(1));
	}

	public String prettyPrint(GlobalPlatformRegistryRelatedData result) {
		return description + " : " + getValue(result) + "\n";
	}

	public abstract String toString(final GlobalPlatformRegistryRelatedData result);

	/**
	 * A null value returns an empty string, so absent optional elements produce no line at all.
	 */
	private static String toString(String indent, String tag, String desc, Octets data) {
		if (data == null) {
			return "";
		} else {
			return toString(indent, tag, desc, data.size(), data.toString());
		}
	}

	/**
	 * Uses a fixed two-space indent and appends the 1-based position to the description, giving
	 * "Executable Module AID n°1", "n°2" and so on. An empty list gives an empty string.
	 */
	private static String toString(String tag, String desc, List<Octets> dataList) {
		String str = new String();
		for (int i = 0; i < dataList.size(); i++) {
			str += toString("  ", tag, desc + (i + 1), dataList.get(i));
		}
		return str;
	}

}
