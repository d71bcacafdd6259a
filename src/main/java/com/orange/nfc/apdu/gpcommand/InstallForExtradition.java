/*
 * Builds INSTALL [for extradition], which moves an application to a security domain. The data
 * field is the security domain AID, an empty field, the application AID, another empty field, the
 * install parameters and finally the token. The token is left out of getDataForTokenize, so the
 * tokenized bytes cover everything before it.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class InstallForExtradition extends Install {
    private final Aid sdAID;

    private final Aid applicationAID;

    public InstallForExtradition(Aid applicationAID, Aid sdAID, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_EXTRADITION, asn1parameters);
	this.sdAID = sdAID;
	this.applicationAID = applicationAID;
    }

    @Override
    public Aid getTokenizedAid() {
	return this.applicationAID;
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
	data.put(lengthValue(sdAID));
	data.put(lengthValue((byte[]) null));
	data.put(lengthValue(applicationAID));
	data.put(lengthValue((byte[]) null));
	data.put(lengthValue(getParameters()));
	return data;
    }
}
