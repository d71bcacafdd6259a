/*
 * Builds INSTALL [for load] from the package AID, security domain AID, load file hash and
 * parameters, with the token appended in getData. The package AID is the one reported for
 * tokenizing.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

import org.apache.commons.lang3.ArrayUtils;

public class InstallForLoad extends Install {

    private Aid pkgAID;

    private Aid sdAID;

    private byte[] hash;

    public InstallForLoad(Aid pkgAID, Aid sdAID, byte[] hash, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_LOAD, asn1parameters);
	this.pkgAID = pkgAID;
	this.sdAID = sdAID;
	// Cloned on the way in, so later changes to the caller's array do not alter the command;
	// getHash, however, returns this internal copy.
	this.hash = ArrayUtils.clone(hash);
    }

    public Aid getPkgAID() {
	return pkgAID;
    }

    public Aid getSdAID() {
	return sdAID;
    }

    public byte[] getHash() {
	return hash;
    }

    @Override
    public Aid getTokenizedAid() {
	return getPkgAID();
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
	data.put(lengthValue(pkgAID));
	data.put(lengthValue(sdAID));
	data.put(lengthValue(hash));
	data.put(lengthValue(getParameters()));
	return data;
    }

    @Override
    protected Asn1s getDefaultInstallParam() {
	return new Asn1s();
    }

}
