/*
 * GET DATA command with P2 0xC1 and no data; toOctets appends a zero Le byte so the card returns
 * the full value.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;

public class GetScp02Counter extends GPCommand {

    public GetScp02Counter() {
        super(ApduInstruction.GET_DATA, NO_INFORMATION_P1, (byte) 0xC1);
    }

    @Override
    public Octets toOctets() {
	 return super.toOctets().put((byte) 0x00);
    }

    @Override
    public Octets getData() {
	return new Octets();
    }
}
