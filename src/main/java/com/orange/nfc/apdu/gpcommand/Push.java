/*
 * Builds the PUSH command: P1 is fixed at 0x01, P2 picks the parameter format, and the data field
 * is the encoding of the attached PushData. The bip and cattp factories pair each P2 value with
 * its matching data type.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.comprehensiontlv.PushBipData;
import com.orange.nfc.apdu.comprehensiontlv.PushCattpData;

import fr.welnetra.binary.Octets;

/**
 * PUSH command; P2 selects the format of the push parameters (BIP or CAT_TP).
 */
public class Push extends GPCommand {

	private static final byte P2_BIP = (byte)0x01;
	private static final byte P2_CATTP = (byte)0x02;
	
	protected PushData pushData;
	
	/**
	 * pushData stays null with this constructor, so it must be assigned before getData is called.
	 */
	public Push(byte p2) {
		super(ApduInstruction.PUSH, (byte)0x01, p2);
	}
	
	public Push(byte p2, PushData pushData) {
		this(p2);
		this.pushData = pushData;
	}
	
	@Override
	public Octets getData() {
		return this.pushData.toOctets();
	}

	public static Push bip(PushBipData pushBipData) {
		return new Push(P2_BIP, pushBipData);
	}

	public static Push cattp(PushCattpData pushCattpData) {
		return new Push(P2_CATTP, pushCattpData);
	}
}
