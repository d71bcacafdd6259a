/*
 * Splits a response body into its top-level TLV elements and wraps each in a
 * GlobalPlatformRegistryRelatedData, keeping response order.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public class GetStatusResponse {
	private List<GlobalPlatformRegistryRelatedData> globalPlatformRegistryRelatedDataList = new ArrayList<GlobalPlatformRegistryRelatedData>();
	
	public GetStatusResponse(Octets octets) {
		this.parseResponse(octets);
	}

	private void parseResponse(Octets octets) {
		Asn1s asn1s = new Asn1s(octets);
		for (Asn1 anAsn1 : asn1s) {
			// Each element is re-encoded with a regenerated length before being handed over, so
			// each entry receives a complete TLV.
			this.globalPlatformRegistryRelatedDataList.add(new GlobalPlatformRegistryRelatedData(anAsn1.toOctets()));
		}
	}
	
	public List<GlobalPlatformRegistryRelatedData> getGlobalPlatformRegistryRelatedDataList() {
		return this.globalPlatformRegistryRelatedDataList;
	}
	
	/**
	 * Each entry ends with a newline; an empty list gives an empty string.
	 */
	@Override
	public String toString() {
		String res = new String();
		for (GlobalPlatformRegistryRelatedData collection: this.globalPlatformRegistryRelatedDataList) {
			res = res + collection.toString() + "\n";
		}
		return res;
	}
}
