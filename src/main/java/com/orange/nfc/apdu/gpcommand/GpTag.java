/*
 * BER tags for install parameters, each parsed once from colon-separated hex. toOctets returns
 * that shared instance, so callers must not append to it.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;

public enum GpTag implements Asn1Tag {

    _B6("B6"),

    _B6_45("45"),

    _B6_42("42"),

    _B6_5F20("5F:20"),

    _C0("C0"),

    _4F("4F"),

    _E3("E3"),

    _E3_9F70("9F:70"),

    EF("EF");

    private Octets octets;

    private GpTag(String tagValue) {
        octets = Octets.createOctets(tagValue);
    }

    @Override
    public Octets toOctets() {
        return octets;
    }
}
