/*
 * Fills one Asn1Data through chained add calls. Each call turns the tag into octets and appends
 * the value, so a repeated tag keeps every value in call order.
 */
package fr.welnetra.asn1;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * Provides a fluent API to build an ASN1 data.
 */
public class Asn1DataBuilder {
    private final Asn1Data data = new Asn1Data();

    public Asn1DataBuilder add(String tag, Octets value) {
        data.add(Octets.createOctets(tag), value);

        return this;
    }

    public Asn1DataBuilder add(Octet tag, Octets value) {
        data.add(Octets.createOctets(tag), value);

        return this;
    }

    public Asn1DataBuilder add(String tag, Asn1Data value) {
        data.add(Octets.createOctets(tag), value);

        return this;
    }

    /**
     * Returns the same instance the builder keeps filling.
     */
    public Asn1Data build() {
        return data;
    }
}
