/*
 * Holds a security domain's static encryption, MAC and data-encryption keys; the SCP02 encryptor
 * derives its session keys from the first two.
 */
package com.welnoro.kms.scp02;

import fr.welnetra.binary.Octets;

/**
 * The static keys of a security domain, in clear.
 */
public class ClearScpKeys {

    private final Octets kEnc;
    private final Octets kMac;
    private final Octets kDek;

    public ClearScpKeys(Octets kEnc, Octets kMac, Octets kDek) {
        this.kEnc = kEnc;
        this.kMac = kMac;
        this.kDek = kDek;
    }

    public Octets getkEnc() {
        return kEnc;
    }

    public Octets getkMac() {
        return kMac;
    }
}
