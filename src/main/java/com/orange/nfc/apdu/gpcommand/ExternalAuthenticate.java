/*
 * Builds the secured-messaging EXTERNAL AUTHENTICATE command. P1 carries the security level, P2 is
 * zero, and the data field is the host cryptogram immediately followed by the MAC.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class ExternalAuthenticate extends GPCommand {

    private final Octets hostCryptogram;

    private final Octets mac;

    public ExternalAuthenticate(Octet securityLevel, Octets hostCryptogram, Octets mac) {
        super(GP_CLASS_SECURED_MESSAGING, ApduInstruction.EXTERNAL_AUTHENTICATE, securityLevel.toByte(), NO_INFORMATION_P2);
        this.hostCryptogram = hostCryptogram;
        this.mac = mac;
    }

    @Override
    public Octets getData() {
	return Octets.createOctets(this.hostCryptogram).put(mac);
    }
}
