/*
 * Builds INSTALL [for make selectable], where only the application AID, privileges, parameters and
 * token carry content. The load file and module AID fields are sent as zero lengths.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class InstallForMakeSelectable extends InstallApplication {

    /**
     * Two zero bytes come first, so the application AID's length byte sits at offset 2 of the
     * data.
     */
    public static final int MAKE_SELECTABLE_DATA_APPLICATION_AID_OFFSET = 2;

    public InstallForMakeSelectable(Aid aid) {
	// Null privileges and parameters fall back to 0x00 and an empty list.
	this(aid, null, null);
    }

    public InstallForMakeSelectable(Aid appAid, byte[] privileges, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_MAKE_SELECTABLE, appAid, privileges, asn1parameters);
    }

    @Override
    protected Asn1s getDefaultInstallParam() {
	return new Asn1s();
    }

    @Override
    public Octets getData() {
	final Octets data = getDataForTokenize();
	data.put(lengthValue(getTokenValue()));
	return data;
    }

    @Override
    protected Octets getDataForTokenize() {
	final Octets data = new Octets();
	data.put(NULL_OBJECT);
	data.put(NULL_OBJECT);
	data.put(lengthValue(getAppAid()));
	data.put(lengthValue(getPrivileges()));
	data.put(lengthValue(getParameters()));
	return data;
    }

    @Override
    public Aid getTokenizedAid() {
	return getAppAid();
    }

}
