/*
 * Collects push settings through setters and, in elements(), turns them into the list of
 * comprehension TLVs that the PushData override supplies. Command details, device identities and
 * alpha identifier appear only when set. Bearer description, buffer size, network access name,
 * login, password, transport level and destination address are always added, in that fixed order.
 * Setters validate nothing, so a missing network access name or IP address only fails later, when
 * that element's value is built.
 */
package com.orange.nfc.apdu.comprehensiontlv;

import static com.google.common.collect.Lists.newArrayList;
import static com.orange.nfc.apdu.comprehensiontlv.DataCodingScheme.DEFAULT;
import static com.orange.nfc.apdu.comprehensiontlv.DataDestinationAddress.AddressType.IPV4;
import static com.orange.nfc.apdu.comprehensiontlv.InterfaceTransportLevel.ProtocolType.UDP_REMOTE;

import com.orange.nfc.apdu.gpcommand.PushData;

import fr.welnetra.binary.Octets;

import java.util.List;

public class PushBipData extends PushData {
	private Octets commandDetail;
	private Octets deviceIdentities;
	private Octets alphaIdentifier;
	private Octets bearerParameters;
	private short bufferSize;
	private String[] networkAccessName;
	/**
	 * Used for both login and password, so setting it changes the coding octet of both.
	 */
	private DataCodingScheme dataCodingScheme = DEFAULT;
	private String login;
	private String password;
	private short udpPort;
	private String ipAddress;

	@Override
	protected List<ComprehensionTlv> elements() {
		List<ComprehensionTlv> result = newArrayList();
		if (commandDetail != null) {
			result.add(new CommandDetails(commandDetail));
		}
		if (deviceIdentities != null) {
			result.add(new DeviceIdentities(deviceIdentities));
		}
		if (alphaIdentifier != null) {
			result.add(new AlphaIdentifier(alphaIdentifier));
		}
		result.add(new BearerDescription(bearerParameters));
		// An unset buffer size is still emitted, with the value 0.
		result.add(new BufferSize(bufferSize));
		result.add(new NetworkAccessName(networkAccessName));
		// A null login or password still yields a text-string element, with an empty value and no
		// coding octet.
		result.add(new TextString(dataCodingScheme, login));
		result.add(new TextString(dataCodingScheme, password));
		// The protocol is fixed to UDP_REMOTE and the address type to IPV4; only the port and the
		// address string come from the settings.
		result.add(new InterfaceTransportLevel(UDP_REMOTE, udpPort));
		result.add(new DataDestinationAddress(IPV4, ipAddress));
		return result;
	}

	public void setCommandDetail(Octets commandDetail) {
		this.commandDetail = commandDetail;
	}

	public void setDeviceIdentities(Octets deviceIdentities) {
		this.deviceIdentities = deviceIdentities;
	}

	public void setAlphaIdentifier(Octets alphaIdentifier) {
		this.alphaIdentifier = alphaIdentifier;
	}

	public void setBearerParameters(Octets bearerParameters) {
		this.bearerParameters = bearerParameters;
	}

	public void setBufferSize(short bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setNetworkAccessName(String...networkAccessName) {
		this.networkAccessName = networkAccessName;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCodingScheme(DataCodingScheme dataCodingScheme) {
		this.dataCodingScheme = dataCodingScheme;
	}

	public void setUdpPort(short udpPort) {
		this.udpPort = udpPort;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public Octets getCommandDetail() {
		return commandDetail;
	}

	public Octets getDeviceIdentities() {
		return deviceIdentities;
	}

	public Octets getAlphaIdentifier() {
		return alphaIdentifier;
	}

	public Octets getBearerParameters() {
		return bearerParameters;
	}

	public short getBufferSize() {
		return bufferSize;
	}

	public String[] getNetworkAccessName() {
		return networkAccessName;
	}

	public DataCodingScheme getDataCodingScheme() {
		return dataCodingScheme;
	}

	public short getUdpPort() {
		return udpPort;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
