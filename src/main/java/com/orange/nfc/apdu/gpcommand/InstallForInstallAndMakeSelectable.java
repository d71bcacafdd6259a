/*
 * Builds INSTALL [for install and make selectable] from the load file AID, executable module AID,
 * application AID, privileges and parameters, then the token appended by getData. Unlike
 * InstallForInstall, the parameters go through lengthValue rather than a BER length. No default
 * parameters are set, so null parameters yield an empty list.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class InstallForInstallAndMakeSelectable extends InstallApplication {

    private final Aid loadFileAID;

    private final Aid executableModuleAID;

    public InstallForInstallAndMakeSelectable(Aid loadFileAID, Aid executableModuleAID, Aid applicationAID, byte[] privileges, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_INSTALL_AND_MAKE_SELECTABLE, applicationAID, privileges, asn1parameters);
	this.loadFileAID = loadFileAID;
	this.executableModuleAID = executableModuleAID;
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
	data.put(lengthValue(loadFileAID));
	data.put(lengthValue(executableModuleAID));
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
