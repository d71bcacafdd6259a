/*
 * Holds one registry entry as plain strings for serialization. create converts a parsed
 * GlobalPlatformRegistryRelatedData in several steps. It derives the entry Type from the privilege
 * bytes and the AID, then decodes the first life cycle byte through that Type's state table. It
 * expands the privilege bytes into descriptions via Privilege.buildDescriptionList and copies the
 * optional AIDs and version when present. The with... methods return this so entries can also be
 * built by chaining. equals, hashCode and toString reflect over every field, including raw and
 * name.
 */
package com.orange.nfc.apdu.serialization;

import com.orange.nfc.apdu.parser.GlobalPlatformRegistryRelatedData;
import com.orange.nfc.apdu.parser.Privilege;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GPRegistryData {

	/**
	 * An entry whose AID equals this value and whose privileges have the security-domain bit is
	 * classed as ISSUER_SECURITY_DOMAIN.
	 */
	private static final String ISD_AID = "A000000151000000";

	private String raw;
	private Type type;

	private String aid;
	/**
	 * Initialised so the no-argument constructor and withPrivileges have a list to add to. The
	 * private constructor replaces it with the caller's list, which later withPrivileges calls
	 * then modify.
	 */
	private List<String> privileges = new ArrayList<>();
	private String lifeCycleState;
	private String associatedSecurityDomain;
	private String executableLoadFileAid;
	private String executableLoadFileVersionNumber;
	private List<String> executableModuleAids = new ArrayList<>();

	private String name;

	public GPRegistryData() {
	}

	private GPRegistryData(Type type, String aid, String lifeCycleState, List<String> privileges) {
		this.type = type;
		this.aid = aid;
		this.lifeCycleState = lifeCycleState;
		this.privileges = privileges;
	}

	/**
	 * The result must hold an AID, a life cycle state, raw bytes and a module AID list, because
	 * these are dereferenced without checks. The associated security domain AID, load file AID and
	 * version stay null when absent. Type is computed before the life cycle state because it
	 * selects the state table that decodes the byte.
	 */
	public static GPRegistryData create(GlobalPlatformRegistryRelatedData result) {

		String aid = result.getAid().toString("");
		Type type = getType(result.getPrivileges(), isIsd(aid));
		// Only the first life cycle octet is decoded.
		String lifeCycleState = type.getState(result.getLifCycleState().getFirst());
		List<String> privileges = Privilege.buildDescriptionList(result.getPrivileges());
		String raw = result.getRaw().toString("");

		GPRegistryData data = new GPRegistryData(type, aid, lifeCycleState, privileges).withRaw(raw);

		Octets associatedSecurityDomainsAID = result.getAssociatedSecurityDomainsAID();
		if (associatedSecurityDomainsAID != null) {
			data.setAssociatedSecurityDomain(associatedSecurityDomainsAID.toString(""));
		}
		Octets executableLoadFileAid = result.getExecutableLoadFileAid();
		if (executableLoadFileAid != null) {
			data.setExecutableLoadFileAid(executableLoadFileAid.toString(""));
		}
		Octets executableLoadFileVersionNumber = result.getExecutableLoadFileVersionNumber();
		if (executableLoadFileVersionNumber != null) {
			data.setExecutableLoadFileVersionNumber(executableLoadFileVersionNumber.toString(""));
		}
		// Adds through the getter, so the strings land in this object's own list.
		for (Octets executableModuleAid : result.getExecutableModuleAIDs()) {
			data.getExecutableModuleAids().add(executableModuleAid.toString(""));
		}

		return data;
	}

	private static boolean isIsd(String aid) {
		return ISD_AID.equals(aid);
	}

	/**
	 * With no privileges at all, the entry is treated as a load file (PACKAGE). Otherwise bit 1 of
	 * the first privilege octet, as numbered by Octet.getBooleanBit, separates security domains
	 * from applications. The AID then separates the issuer security domain from other security
	 * domains.
	 */
	private static Type getType(Octets privileges, boolean isIsd) {
		return privileges == null ? Type.PACKAGE
				: privileges.getFirst().getBooleanBit(1) ? (isIsd ? Type.ISSUER_SECURITY_DOMAIN
				: Type.SECURITY_DOMAIN)
				: Type.APPLICATION;
	}

	public String getName() {
		return name;
	}

	public GPRegistryData withName(String name) {
		this.name = name;
		return this;
	}

	public Type getType() {
		return type;
	}

	public GPRegistryData withType(Type type) {
		this.type = type;
		return this;
	}

	public String getAid() {
		return aid;
	}

	public GPRegistryData withAid(String aid) {
		this.aid = aid;
		return this;
	}

	public String getRaw() {
		return raw;
	}

	public GPRegistryData withRaw(String raw) {
		this.raw = raw;
		return this;
	}

	public String getLifeCycleState() {
		return lifeCycleState;
	}

	public GPRegistryData withLifecycleState(String lifecycleState) {
		this.lifeCycleState = lifecycleState;
		return this;
	}

	public List<String> getPrivileges() {
		return privileges;
	}

	/**
	 * Appends to the current list instead of replacing it, so repeated calls accumulate.
	 */
	public GPRegistryData withPrivileges(String... privileges) {
		this.privileges.addAll(Arrays.asList(privileges));
		return this;
	}


	public String getAssociatedSecurityDomain() {
		return associatedSecurityDomain;
	}

	public void setAssociatedSecurityDomain(String associatedSecurityDomain) {
		this.associatedSecurityDomain = associatedSecurityDomain;
	}

	public String getExecutableLoadFileAid() {
		return executableLoadFileAid;
	}

	public void setExecutableLoadFileAid(String executableLoadFileAid) {
		this.executableLoadFileAid = executableLoadFileAid;
	}

	public String getExecutableLoadFileVersionNumber() {
		return executableLoadFileVersionNumber;
	}

	public void setExecutableLoadFileVersionNumber(String executableLoadFileVersionNumber) {
		this.executableLoadFileVersionNumber = executableLoadFileVersionNumber;
	}

	/**
	 * Returns the live list, so callers that add to it change this object.
	 */
	public List<String> getExecutableModuleAids() {
		return executableModuleAids;
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object obj) {
		// Compares every field by reflection, so two entries differ even when only their raw text
		// or name differs.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * Decodes a life cycle byte into a state name, using a separate mask/value table for each
	 * Type.
	 */
	public static class LifecycleState {
		/**
		 * Hide constructor of utility class.
		 */
		private LifecycleState() {
		}

		/**
		 * Given registry related data type and its lifecycle state, return String representation.
		 *
		 * @param type  Registry related data type
		 * @param first Lifecycle state octet
		 * @return String Lifecycle state name, UNDEFINED if no state matches
		 */
		public static String fromValue(Type type, Octet first) {
			// A null type makes the switch throw NullPointerException.
			switch (type) {
				case PACKAGE:
					return PackageState.from(first).name();
				case SECURITY_DOMAIN:
					return SecurityDomainState.from(first).name();
				case ISSUER_SECURITY_DOMAIN:
					return IssuerSecurityDomainState.from(first).name();
				case APPLICATION:
					return ApplicationState.from(first).name();
				default:
					return "UNDEFINED";
			}
		}

		/**
		 * Constants are tested in declaration order and the first match wins. 0x07 is SELECTABLE
		 * by exact match. 0x0F falls to APPLICATION_SPECIFIC because 0x0F & 0x87 = 0x07. 0x83 and
		 * 0x87 are LOCKED, since each masked with 0x83 gives 0x83.
		 */
		enum ApplicationState {
			// @formatter:off
			INSTALLED(0xFF,0x03),
			SELECTABLE(0xFF,0x07),
			APPLICATION_SPECIFIC(0x87,0x07),
			LOCKED(0x83,0x83),
			/**
			 * A zero mask and zero value match every byte, so this last constant catches
			 * everything unmatched. Any constant placed after it would be unreachable.
			 */
			UNDEFINED();
			// @formatter:on

			private final byte significantBitMask;
			private final byte matchingValue;

			ApplicationState(int significantBitMask, int matchingValue) {
				this.significantBitMask = (byte) significantBitMask;
				this.matchingValue = (byte) matchingValue;
			}

			ApplicationState() {
				this(0, 0);
			}

			static ApplicationState from(final Octet value) {
				for (final ApplicationState lifeCycle : values()) {
					if ((value.getByte() & lifeCycle.significantBitMask) == lifeCycle.matchingValue) {
						return lifeCycle;
					}
				}
				return UNDEFINED;
			}
		}

		/**
		 * Only 0x01 decodes to LOADED; every other byte decodes to UNDEFINED.
		 */
		enum PackageState {
			// @formatter:off
			LOADED(0xFF,0x01),
			UNDEFINED();
			// @formatter:on

			private final byte significantBitMask;
			private final byte matchingValue;

			PackageState(int significantBitMask, int matchingValue) {
				this.significantBitMask = (byte) significantBitMask;
				this.matchingValue = (byte) matchingValue;
			}

			PackageState() {
				this(0, 0);
			}

			static PackageState from(final Octet value) {
				for (final PackageState lifeCycle : values()) {
					if ((value.getByte() & lifeCycle.significantBitMask) == lifeCycle.matchingValue) {
						return lifeCycle;
					}
				}
				return UNDEFINED;
			}
		}

		/**
		 * LOCKED's mask 0xF3 ignores the 0x0C bits, so 0x83, 0x87 and 0x8F all decode as LOCKED.
		 * INSTALLED, SELECTABLE and PERSONALIZED need exact bytes.
		 */
		enum SecurityDomainState {
			// @formatter:off
			INSTALLED(0xFF, 0x03),
			SELECTABLE(0xFF, 0x07),
			PERSONALIZED(0xFF, 0x0F),
			LOCKED(0xF3, 0x83),
			UNDEFINED();
			// @formatter:on

			private final byte significantBitMask;
			private final byte matchingValue;

			SecurityDomainState(int significantBitMask, int matchingValue) {
				this.significantBitMask = (byte) significantBitMask;
				this.matchingValue = (byte) matchingValue;
			}

			SecurityDomainState() {
				this(0, 0);
			}

			static SecurityDomainState from(final Octet value) {
				for (final SecurityDomainState lifeCycle : values()) {
					if ((value.getByte() & lifeCycle.significantBitMask) == lifeCycle.matchingValue) {
						return lifeCycle;
					}
				}
				return UNDEFINED;
			}

		}

		/**
		 * Every state here needs an exact byte match under mask 0xFF; for example, 0x0F is SECURED
		 * and 0x7F is CARD_LOCKED.
		 */
		enum IssuerSecurityDomainState {
			// @formatter:off
			OP_READY(0xFF, 0x01),
			INITIALIZED(0xFF, 0x07),
			SECURED(0xFF, 0x0F),
			CARD_LOCKED(0xFF, 0x7F),
			TERMINATED(0xFF, 0xFF),
			UNDEFINED();
			// @formatter:on

			private final byte significantBitMask;
			private final byte matchingValue;

			IssuerSecurityDomainState(int significantBitMask, int matchingValue) {
				this.significantBitMask = (byte) significantBitMask;
				this.matchingValue = (byte) matchingValue;
			}

			IssuerSecurityDomainState() {
				this(0x00, 0x00);
			}

			static IssuerSecurityDomainState from(final Octet value) {
				for (final IssuerSecurityDomainState lifeCycle : values()) {
					if ((value.getByte() & lifeCycle.significantBitMask) == lifeCycle.matchingValue) {
						return lifeCycle;
					}
				}
				return UNDEFINED;
			}
		}
	}

	/**
	 * Selects which state table applies; getState passes this constant to
	 * LifecycleState.fromValue.
	 */
	public static enum Type {

		// @formatter:off
		ISSUER_SECURITY_DOMAIN,
		SECURITY_DOMAIN,
		PACKAGE,
		APPLICATION;
		// @formatter:on

		public String getState(Octet state) {
			return LifecycleState.fromValue(this, state);
		}
	}

}
