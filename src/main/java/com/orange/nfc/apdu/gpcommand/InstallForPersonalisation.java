/*
 * Builds INSTALL [for personalization], whose data names only the application AID. Every other
 * field is a zero byte and no token or parameters are sent, so getTokenizedAid reports null.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class InstallForPersonalisation extends InstallApplication {

    public InstallForPersonalisation(Aid aid) {
	this(aid, null, null);
    }

    public InstallForPersonalisation(Aid appAid, byte[] privileges, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_PERSONALISATION, appAid, privileges, asn1parameters);
    }

    @Override
    protected Asn1s getDefaultInstallParam() {
	return new Asn1s();
    }

    @Override
    protected Octets getDataForTokenize() {
	return null;
    }

    @Override
    public Octets getData() {
	// Layout: 00 00, then the AID through lengthValue, then 00 00 00 for the empty privileges,
	// parameters and token.
	final Octets data = new Octets();
	data.put(NULL_OBJECT);
	data.put(NULL_OBJECT);
	data.put(lengthValue(getAppAid()));
	data.put(NULL_OBJECT);
	data.put(NULL_OBJECT);
	data.put(NULL_OBJECT);
	return data;
    }

    @Override
    public Octets toOctets() {
        // Trailing zero Le byte after the base encoding.
        return super.toOctets().put((byte) 0x00);
    }

    @Override
    public Aid getTokenizedAid() {
	return null;
    }

}
