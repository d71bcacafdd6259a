package fr.welnetra.asn1;

import com.google.gson.JsonElement;

import fr.welnetra.binary.Octets;

/**
 * Interface representing a unit of ASN1 data content.
 * Its main feature is to present an API to both primitive and constructed types.
 */
interface Asn1Content {
    /**
     * Number of octets in toOctets(), written as the BER length of this content.
     */
    int size();

    JsonElement toJson();

    Octets toOctets();
}
