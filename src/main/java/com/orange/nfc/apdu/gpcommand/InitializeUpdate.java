/*
 * Builds INITIALIZE UPDATE with the key version in P1 and the host challenge as data, appending
 * the zero Le byte so the card returns its whole response.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class InitializeUpdate extends GPCommand {
    private Octets hostChallenge;

    public InitializeUpdate(Octet keyVersion, Octets hostChallenge) {
        super(ApduInstruction.INITIALIZE_UPDATE, keyVersion.toByte(), NO_INFORMATION_P2);
        this.hostChallenge = hostChallenge;
    }

    @Override
    public Octets getData() {
        return hostChallenge;
    }

    @Override
    public Octets toOctets() {
        return super.toOctets().put(LE);
    }
}
