/*
 * Builds INSTALL [for install] from the package, class and application AIDs, the privileges and
 * the install parameters, followed by the token in getData. When no parameters are given it
 * defaults to C9:00, an empty C9 element.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class InstallForInstall extends InstallApplication {

    private final Aid pkgAid;

    private final Aid classAid;

    public static final Asn1s DEFAULT_INSTALL_FOR_INSTALL_PARAM = new Asn1s(Octets.createOctets("C9:00"));

    public InstallForInstall(Aid pkgAid, Aid classAid, Aid aid, byte[] privileges, byte[] asn1parameters) {
	super(InstallParameter.INSTALL_FOR_INSTALL, aid, privileges, asn1parameters);
	this.pkgAid = pkgAid;
	this.classAid = classAid;
    }

    @Override
    protected Asn1s getDefaultInstallParam() {
	// Rebuilds from the static value's bytes rather than handing out the shared instance, which
	// setIccid and setIin would otherwise edit.
	return new Asn1s(DEFAULT_INSTALL_FOR_INSTALL_PARAM.toOctets());
    }

    public Aid getClassAid() {
	return classAid;
    }

    public Aid getPkgAid() {
	return pkgAid;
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
	data.put(lengthValue(pkgAid));
	data.put(lengthValue(classAid));
	data.put(lengthValue(getAppAid()));
	data.put(lengthValue(getPrivileges()));
	// The parameter length is BER-encoded, so a value over 127 bytes takes a multi-byte length,
	// e.g. 200 becomes 81 C8.
	data.put(BerLengthValue.generateBerLength(Octets.createOctets(getParameters()))).put(getParameters());
	return data;
    }

    @Override
    public Aid getTokenizedAid() {
	return getAppAid();
    }

}
