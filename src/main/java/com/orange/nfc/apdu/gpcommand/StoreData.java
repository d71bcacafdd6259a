/*
 * Builds STORE DATA commands whose data field is a list of data groups, one BER-TLV object, or
 * both. P1 is assembled bit by bit: encryption 0x60, last block 0x80, DGI format 0x08, BER-TLV
 * format 0x10, and 0x01 for an expected response.
 */
package com.orange.nfc.apdu.gpcommand;

import com.google.common.collect.Lists;
import com.orange.nfc.apdu.DataGroup;

import fr.welnetra.asn1.BerTagLengthValue;
import fr.welnetra.binary.Octets;

import java.util.Arrays;
import java.util.List;

public class StoreData extends GPCommand {
	
	private List<DataGroup> dataGroups = Lists.newArrayList();
	private BerTagLengthValue berTLV = null;

	public StoreData(final byte p2, final BerTagLengthValue data) {
		super(ApduInstruction.STORE_DATA, (byte) 0x00, p2);
		berTLV = data;
		// Only this constructor sets a format bit; the list constructors leave format to the
		// caller, for example through dgiFormat.
		berTlvFormat();
	}

	public StoreData(final byte p2, final List<DataGroup> dataGroups) {
		super(ApduInstruction.STORE_DATA, (byte) 0x00, p2);
		this.dataGroups = dataGroups;
	}
	
	public StoreData(final byte p2, final Octets identifier, final Octets value) {
		this(p2, Arrays.asList(DataGroup.builder().identifier(identifier).value(value).build()));
	}

	@Override
	public Octets getData() {
		Octets data = new Octets();
		for (DataGroup dataGroup : dataGroups) {
			// Data groups come first, in list order, then the BER-TLV object if one was given.
			data.put(dataGroup.toOctets());
		}
		if ( berTLV != null ) {
			data.put(berTLV.toOctets());			
		}
		return data;
	}

	@Override
	public Octets toOctets() {
		Octets result = super.toOctets();
		// When P1 bit 0x01 is set, a trailing 00 is appended as the expected-length octet; for
		// example, P1 0x88 turned into 0x89 by setExpectedResponse(true) gains that octet.
		if (hasExpectedResponse()) {
			result.put(Octets.createOctets((byte) 0x00));
		}
		return result;
	}

	public void encryptedData() {
	    p1 |= 0x60;
	}
	public void last() {
	    p1 |= 0x80;
	}

	public void dgiFormat() {
	    p1 |= 0x08;
	}

    private void berTlvFormat() {
        p1 |= 0x10;
    }

	public Octets getHeader() {
		return toOctets().get(0, 4); // only first 4 elements are needed (CLA / INS / P1 / P2)
	}


	public void setP2(byte p2) {
		this.p2 = p2;
	}

	public boolean hasExpectedResponse() {
		return isP1LsbToZero();
	}

	private boolean isP1LsbToZero() {
		return (this.p1 & 0x01) == 0x01;
	}

	public void setExpectedResponse(boolean expectedResponse) {
		// true sets P1 bit 0x01 and false clears it; the other P1 flags are left unchanged either
		// way.
		if (expectedResponse) {
			this.setP1LsbToZero();
		} else {
			this.setP1LsbToOne();
		}
	}

	private void setP1LsbToOne() {
		p1 = (byte) (p1 & (byte) 0xFE);
	}

	private void setP1LsbToZero() {
		p1 = (byte) (p1 | (byte) 0x01);
	}

}
