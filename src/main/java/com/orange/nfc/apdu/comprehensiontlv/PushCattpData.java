/*
 * Collects settings for a push whose payload is a transport-level TLV, optionally followed by
 * buffer size and channel data, and builds that list in elements(), overriding PushData. The
 * transport level always comes first, and its protocol defaults to RESERVED_0 unless set.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static com.google.common.collect.Lists.newArrayList;
import static com.orange.nfc.apdu.comprehensiontlv.InterfaceTransportLevel.ProtocolType.RESERVED_0;

import com.orange.nfc.apdu.comprehensiontlv.InterfaceTransportLevel.ProtocolType;
import com.orange.nfc.apdu.gpcommand.PushData;

import fr.welnetra.binary.Octets;

import java.util.List;

public class PushCattpData extends PushData {

	private short bufferSize;
	private short destinationPort;
	private Octets channelData;
	private ProtocolType interfaceTransportLevelProtocol = RESERVED_0;

	@Override
	protected List<ComprehensionTlv> elements() {
		List<ComprehensionTlv> result = newArrayList();
		// An unset destination port still goes out as 0.
		result.add(new InterfaceTransportLevel(interfaceTransportLevelProtocol, destinationPort));
		// Zero means unset here, so a buffer size of 0 can't be sent; any other value, including a
		// negative one, is emitted.
		if (bufferSize != 0) {
			result.add(new BufferSize(bufferSize));
		}
		// Channel data comes last and is present only when set.
		if (channelData != null) {
			result.add(new ChannelData(channelData));
		}
		return result;
	}

	public void setBufferSize(short bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setDestinationPort(short destinationPort) {
		this.destinationPort = destinationPort;
	}

	public void setChannelData(Octets channelData) {
		this.channelData = channelData;
	}

	public void setInterfaceTransportLevelProtocol(ProtocolType interfaceTransportLevelProtocol) {
		this.interfaceTransportLevelProtocol = interfaceTransportLevelProtocol;
	}

	public short getBufferSize() {
		return bufferSize;
	}

	public short getDestinationPort() {
		return destinationPort;
	}

	public Octets getChannelData() {
		return channelData;
	}

	public ProtocolType getInterfaceTransportLevelProtocol() {
		return interfaceTransportLevelProtocol;
	}
}
