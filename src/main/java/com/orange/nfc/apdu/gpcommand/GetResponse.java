/*
 * Encodes the ISO 7816 GET RESPONSE command: CLA 0x00, INS 0xC0, P1 and P2 zero, and no data, with
 * a zero Le byte appended after the base encoding.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/** Get response */
public class GetResponse extends ApduCommand {

    private static final Octet LE = Octet.createOctet(00);

    public GetResponse() {
        super((byte) 0x00, (byte) 0xC0, LE.toByte(), LE.toByte());
    }

    @Override
    public Octets getData() {
        return Octets.empty();
    }

    @Override
    public Octets toOctets() {
        return super.toOctets().put(LE);
    }
}
