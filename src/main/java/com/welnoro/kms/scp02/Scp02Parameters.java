package com.welnoro.kms.scp02;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * The key set and the security domain that an SCP02 session opens.
 */
public class Scp02Parameters {

    private final Octet keyVersionNumber;
    private final Octets securityDomainAid;

    public Scp02Parameters(Octet keyVersionNumber, Octets securityDomainAid) {
        this.keyVersionNumber = keyVersionNumber;
        this.securityDomainAid = securityDomainAid;
    }

    public Octet getKeyVersionNumber() {
        return keyVersionNumber;
    }

    public Octets getSecurityDomainAid() {
        return securityDomainAid;
    }
}
