/*
 * Encodes a transport protocol type and a port as a comprehension TLV tagged 0x3c: the protocol's
 * single octet, then the port converted by createOctets.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static fr.welnetra.binary.Octet.createOctet;
import static fr.welnetra.binary.Octets.createOctets;
import static fr.welnetra.binary.Octets.empty;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class InterfaceTransportLevel extends ComprehensionTlv {

	private final ProtocolType protocolType;
	private final short udpPort;
	
	public InterfaceTransportLevel(ProtocolType protocolType, short udpPort) {
		super(0x3c);
		this.protocolType = protocolType;
		this.udpPort = udpPort;
	}

	@Override
	public Octets getValue() {
		// With UDP_REMOTE the value starts with 01, and with RESERVED_0 it starts with 00.
		return empty()
				.put(protocolType.type)
				.put(createOctets(udpPort));
	}
	public enum ProtocolType {
		UDP_REMOTE(1),
		RESERVED_0(0)
		;

		private final Octet type;
		ProtocolType(int value) {
			type = createOctet(value);
		}
	}
}
