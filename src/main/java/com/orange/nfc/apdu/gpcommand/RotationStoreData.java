/*
 * Builds a last-block, DGI-format STORE DATA with P2 0x00 and two data groups in fixed order:
 * 00A6, holding a fixed TLV template that embeds the caller's tag 83 value, then 8010, holding the
 * given PIN octets.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.DataGroup;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.Arrays;

/**
 * Specific type of STORE DATA which send data for card rotation process.
 */
public class RotationStoreData extends StoreData {


	public RotationStoreData(Octet tag83Value, Octets defaultPins) {
		super((byte)0x00, Arrays.asList(a6DataGroup(tag83Value), _8010DataGroup(defaultPins)));
		// Both calls OR bits into P1 after the superclass constructor, which sets no format bit
		// for a data-group list, so P1 goes from 0x00 to 0x88.
		last();
		dgiFormat();
	}

	private static DataGroup a6DataGroup(Octet tag83Value) {
		return DataGroup.builder().identifier("00A6").value(a6DgContent(tag83Value)).build();
	}

	private static DataGroup _8010DataGroup(Octets defaultPin) {
		return DataGroup.builder().identifier("8010").value(defaultPin).build();
	}

	private static Octets a6DgContent(Octet tag83Value) {
		Octets tag91Value = Octets.createOctets((short) 0);
		Octet tag90Value = Octet.createOctet("04");
		Octet tag95Value = Octet.createOctet("10");
		Octet tag80Value = Octet.createOctet("80");
		Octet tag81Value = Octet.createOctet("10");
		// Each entry is a one-octet tag, a one-octet length and a value; all lengths are 01 except
		// tag 91, declared as 02. The A6 wrapper then takes the content size cast to a single
		// octet.
		Octets dgContent = Octets.createOctets("90").put(Octet.createOctet("01")).put(tag90Value)
				.put(Octets.createOctets("95")).put(Octet.createOctet("01")).put(tag95Value)
				.put(Octet.createOctet("80")).put(Octet.createOctet("01")).put(tag80Value)
				.put(Octet.createOctet("81")).put(Octet.createOctet("01")).put(tag81Value)
				.put(Octet.createOctet("83")).put(Octet.createOctet("01")).put(tag83Value)
				.put(Octet.createOctet("91")).put(Octet.createOctet("02")).put(tag91Value);
		return Octets.createOctets("A6").put((byte)dgContent.size()).put(dgContent);
	}


}
