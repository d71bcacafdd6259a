/*
 * Parses an extended card resources response in two passes. The outer parse finds the FF21 value,
 * which is parsed again to pull the installed-application count and the free non-volatile and
 * volatile memory under tags 81, 82 and 83. Values are read once in the constructor and kept as
 * raw Octets.
 */
package com.orange.nfc.apdu.parser;

import fr.welnetra.asn1.Asn1Data;
import fr.welnetra.asn1.Asn1Parser;
import fr.welnetra.binary.Octets;

public class ExtendedCardResourcesInformationResponse {

    public static final String EXTENDED_CARD_RESOURCES_TAG = "FF21";
    public static final String NUMBER_OF_INSTALLED_APPLICATION_TAG = "81";
    public static final String FREE_NON_VOLATILE_MEMORY_TAG = "82";
    public static final String FREE_VOLATILE_MEMORY_TAG = "83";

    private Octets installedApplication;
    private Octets freeNonVolatileMemory;
    private Octets freeVolatileMemory;

    public ExtendedCardResourcesInformationResponse(Octets octets) {
        this.parse(octets);
    }

    private void parse(Octets octets) {
        Asn1Parser asn1Parser = new Asn1Parser();
        // The inner parse covers only the FF21 value, so the three tags are looked up inside it
        // rather than at top level.
        Asn1Data parsedData = asn1Parser.parse(asn1Parser.parse(octets).get(EXTENDED_CARD_RESOURCES_TAG));
        installedApplication = parsedData.get(NUMBER_OF_INSTALLED_APPLICATION_TAG);
        freeNonVolatileMemory = parsedData.get(FREE_NON_VOLATILE_MEMORY_TAG);
        freeVolatileMemory = parsedData.get(FREE_VOLATILE_MEMORY_TAG);
    }

    public Octets getInstalledApplication() {
        return installedApplication;
    }

    public Octets getFreeNonVolatileMemory() {
        return freeNonVolatileMemory;
    }

    public Octets getFreeVolatileMemory() {
        return freeVolatileMemory;
    }
}
