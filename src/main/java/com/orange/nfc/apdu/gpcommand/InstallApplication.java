/*
 * Holds the application AID and privileges shared by the application-level INSTALL variants.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.tsm.apdu.Aid;

import org.apache.commons.lang3.ArrayUtils;

public abstract class InstallApplication extends Install {
    private final Aid appAid;

    private final byte[] privileges;

    public InstallApplication(InstallParameter param, Aid appAid, byte[] privileges, byte[] asn1parameters) {
	super(param, asn1parameters);
	this.appAid = appAid;
	// Null privileges fall back to the single 0x00 default. Cloning keeps the shared static
	// default array from being altered through getPrivileges.
	this.privileges = ArrayUtils.clone(privileges == null ? DEFAULT_PRIVILEGES : privileges);
    }

    public Aid getAppAid() {
	return appAid;
    }

    public byte[] getPrivileges() {
	return privileges;
    }
}
