/*
 * Builds two PUSH commands from the data held by pushInfo. bip() fills the BIP data with the IP
 * host address and UDP port, and cattp() fills the CAT_TP data with the virtual port as its
 * destination port. toOctets concatenates the two commands, BIP first.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.comprehensiontlv.PushBipData;
import com.orange.nfc.apdu.comprehensiontlv.PushCattpData;

import fr.welnetra.binary.Octets;

import java.net.InetAddress;

public class ApdusOpenCattpSession {
    private final InetAddress ipAddress;
    private final short udpPort;
    private final short virtualPort;
    private PushInfo pushInfo;

    public ApdusOpenCattpSession(PushInfo pushInfo, InetAddress ipAddress, short udpPort, short virtualPort) {
        this.pushInfo = pushInfo;
        this.ipAddress = ipAddress;
        this.udpPort = udpPort;
        this.virtualPort = virtualPort;
    }

    public Push bip() {
        PushBipData bipData = pushInfo.getBip();
        bipData.setIpAddress(ipAddress.getHostAddress());
        bipData.setUdpPort(udpPort);
        return Push.bip(bipData);
    }

    public Push cattp() {
        PushCattpData cattpData = pushInfo.getCattp();
        cattpData.setDestinationPort(virtualPort);
        return Push.cattp(cattpData);
    }

    public Octets toOctets() {
        // Calls bip() and cattp() again, so the output reflects the address and ports held at that
        // moment.
        return bip().toOctets().put(cattp().toOctets());
    }
}
