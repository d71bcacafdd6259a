/*
 * Builds a comprehension TLV with tag 0x35 whose value is a fixed bearer-type octet followed by
 * the caller-supplied bearer parameters.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octet.createOctet;
import static fr.welnetra.binary.Octets.empty;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class BearerDescription extends ComprehensionTlv {

	private static final Octet GSM_3GPP_BEARER_TYPE = createOctet(0x02);

	private final Octets bearerParameters;
	
	public BearerDescription(Octets bearerParameters) {
		super(0x35);
		this.bearerParameters = bearerParameters;
	}

	@Override
	public Octets getValue() {
		// The type octet always comes first, so parameters 03 04 give the value 02 03 04.
		return empty()
				.put(GSM_3GPP_BEARER_TYPE)
				.put(bearerParameters);
	}

}
