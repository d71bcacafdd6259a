/*
 * Holds one BIP and one CAT_TP push-data object, both created at construction; the getters return
 * those same instances, so callers fill them in place.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.comprehensiontlv.PushBipData;
import com.orange.nfc.apdu.comprehensiontlv.PushCattpData;

public class PushInfo {

	private PushCattpData cattp = new PushCattpData();
	private PushBipData bip = new PushBipData();

	public PushBipData getBip() {
		return bip;
	}

	public PushCattpData getCattp() {
		return cattp;
	}

}
