/*
 * Builds raw APDU byte strings for the card commands used elsewhere, each a hex header followed by
 * appended fields; rotationStoreData instead wraps its inputs in a RotationStoreData object.
 */
package com.welnoro.card.command;

import com.orange.nfc.apdu.gpcommand.RotationStoreData;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class CardCommands {

	public static Octets selectByAid(Octets aid) {
		// SELECT by name uses header 00 A4 04 00 and then the AID length as Lc, so an 8-byte AID
		// gives 00A4040008 followed by its bytes.
		return Octets
				.createOctets("00A40400")
				.put(Octet.createOctet(aid.size()))
				.put(aid);
	}

	public static Octets getCounter() {
		return Octets.createOctets("80CA00C100");
	}

    public static Octets initializeUpdate(Octet keyVersionNumber) {
        return Octets
                .createOctets("8050")
                .put(keyVersionNumber)
                .put(Octets.createOctets("0008000000000000000000"));
    }

    public static Octets externalAuthenticate(byte keyVersion, Octets hostCryptogram, Octets mac) {
        // Lc is fixed at 0x10, which covers hostCryptogram plus mac as 16 bytes together; their
        // sizes are not checked here.
        return Octets.createOctets("8482")
                .put(keyVersion)
                .put((byte) 0)
                .put((byte) 0x10)
                .put(hostCryptogram)
                .put(mac);
    }


    public static RotationStoreData rotationStoreData(Octet keyVersionNumber, Octets data) {
        return new RotationStoreData(keyVersionNumber, data);
    }
}
