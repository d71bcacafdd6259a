/*
 * Builds INSTALL [for registry update]: two zero lengths for the unused load file and module
 * fields, then the application AID, privileges and parameters, with the token appended only by
 * getData.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class InstallForRegistryUpdate extends InstallApplication {

    private final byte[] privilegesForInstallForRegistryUpdate;

    public InstallForRegistryUpdate(Aid aid, byte[] privilegesForInstallForRegistryUpdate, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_REGISTRY_UPDATE, aid, privilegesForInstallForRegistryUpdate, asn1parameters);
	this.privilegesForInstallForRegistryUpdate = privilegesForInstallForRegistryUpdate;
    }

    @Override
    protected Octets getDataForTokenize() {
	final Octets pkgAidLength = Octets.createOctets("00");
	final Octets apploadFileAidLength = Octets.createOctets("00");
	final Octets data = Octets.empty();
	data.put(pkgAidLength);
	data.put(apploadFileAidLength);
	data.put(lengthValue(getAppAid().toOctets()));
	// Uses the privileges exactly as passed rather than the superclass copy, so a null here skips
	// the 0x00 default that getPrivileges would give.
	data.put(lengthValue(privilegesForInstallForRegistryUpdate));
	data.put(lengthValue(getParameters()));
	return data;
    }

    @Override
    public Octets getData() {
	// getData appends to the fresh Octets returned by getDataForTokenize, so the tokenized bytes
	// never include the token.
	Octets dataForTokenize = getDataForTokenize();
	dataForTokenize.put(lengthValue(getTokenValue()));
	return dataForTokenize;
    }

    @Override
    protected Asn1s getDefaultInstallParam() {
	return new Asn1s();
    }

    @Override
    public Aid getTokenizedAid() {
	return null;
    }

}
