/*
 * Carries caller-supplied channel data octets unchanged as the value of a comprehension TLV tagged
 * 0x36.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import fr.welnetra.binary.Octets;

public class ChannelData extends ComprehensionTlv {

	private final Octets channelData;
	
	public ChannelData (Octets channelData) {
		super(0x36);
		this.channelData = channelData;
	}

	@Override
	public Octets getValue() {
		return channelData;
	}

}
