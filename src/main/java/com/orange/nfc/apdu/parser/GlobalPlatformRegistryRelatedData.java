/*
 * Holds the fields of one registry entry. parse picks a Tag constant from the entry's leading tag
 * octets and lets it read the data, while the setters and adders store values. Most values stay as
 * raw Octets, and raw is built from the input before parsing. toString and prettyPrint concatenate
 * each Tag constant's output in enum order.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public class GlobalPlatformRegistryRelatedData {

	/**
	 * lc stays 0 until setLc is called.
	 */
	private short lc;
	private Octets aid;
	private Octets lifCycleState;
	private Octets privileges;
	private Octets por;
	private Octets executableLoadFileAid;
	private Octets associatedSecurityDomainsAID;
	private Octets executableLoadFileVersionNumber;
	private Octets specifictemplate;
	/**
	 * Both lists start empty and only grow through the add methods; the getters return the lists
	 * themselves.
	 */
	private List<Octets> implicitSelectionParameters = new ArrayList<Octets>();
	private List<Octets> executableModuleAIDs = new ArrayList<Octets>();
	private Octets raw;

	public String prettyPrint() {
		String res = new String();
		Tag[] values = Tag.values();
		for (int i = 0; i < values.length; i++ ) {
			res = res + values[i].prettyPrint(this);
		}

		return res;
	}

	public GlobalPlatformRegistryRelatedData(Octets data) {
		this.raw = Octets.createOctets(data);
		this.parse(data);
	}
	
	public int parse(Octets data) {
		// try a one-octet tag first, then fall back to a two-octet tag
		try {
			// Tag constants are named "_" plus the octets' string form. Enum.valueOf throws
			// IllegalArgumentException when no constant matches, which sends control on to the
			// two-octet lookup.
			Tag tag = Tag.valueOf("_" + data.get(0, 1).toString(""));
			return tag.parse(this, data);
		} catch (IllegalArgumentException expected) { }

		// If no two-octet constant matches either, this IllegalArgumentException reaches the
		// constructor's caller.
		Tag tag = Tag.valueOf("_" + data.get(0, 2).toString(""));
		return tag.parse(this, data);
	}

	public short getLc() {
		return this.lc;
	}

	public Octets getAid() {
		return this.aid;
	}
	
	public void setAid(Octets data) {
		this.aid = data;
	}
			
	public Octets getLifCycleState() {
		return this.lifCycleState;
	}
	
	public void setLifCycleState(Octets data) {
		this.lifCycleState = data;
	}

	public Octets getPrivileges() {
		return this.privileges;
	}
	
	public void setPrivileges(Octets data) {
		this.privileges = data;
	}
	
	public void setLc(short data) {
		this.lc = data;
	}

	@Override
	public String toString() {
		String res = new String();
		Tag[] values = Tag.values();
		for (int i = 0; i < values.length; i++ ) {
			res = res + values[i].toString(this);
		}

		return res;
	}

	public void setPor(Octets octets) {
		this.por = octets;
	}
	
	public Octets getPor() {
		return this.por;
	}

	public void setExecutableLoadFileAid(Octets octets) {
		this.executableLoadFileAid = octets;
	}
	
	public Octets getExecutableLoadFileAid() {
		return this.executableLoadFileAid;
	}

	public void setExecutableLoadFileVersionNumber(Octets octets) {
		this.executableLoadFileVersionNumber = octets;
		
	}
	public Octets getExecutableLoadFileVersionNumber() {
		return this.executableLoadFileVersionNumber;
	}

	public void addImplicitSelectionParameter(Octets data) {
		this.implicitSelectionParameters.add(data);
	}
	public List<Octets> getImplicitSelectionParameter() {
		return this.implicitSelectionParameters;
	}

	public void addExecutableModuleAID(Octets data) {
		this.executableModuleAIDs.add(data);
	}
	public List<Octets> getExecutableModuleAIDs() {
		return executableModuleAIDs;
	}

	public void setAssociatedSecurityDomainsAID(Octets octets) {
		this.associatedSecurityDomainsAID = octets;
	}
	public Octets getAssociatedSecurityDomainsAID() {
		return this.associatedSecurityDomainsAID;
	}
	
	public void setSpecifictemplate(Octets data) {
		this.specifictemplate = data;
	}

	public Octets getSpecifictemplate() {
		return this.specifictemplate;
	}

	public Octets getRaw() {
		return this.raw;
	}

}
