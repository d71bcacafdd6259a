/*
 * Immutable tagged value made of an identifier, a value and two flags, built through
 * DataGroupBuilder because the constructor is package-private. toOctets lays it out as identifier,
 * a one-octet length, then the value. Equality covers all four fields.
 */
package com.orange.nfc.apdu;

import com.google.common.base.Objects;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class DataGroup {
    private final Octets identifier;
    private final Octets value;
    private final boolean secured;
    private final boolean expectedResponse;

    DataGroup(Octets identifier, Octets value, boolean secured, boolean expectedResponse) {
        this.identifier = identifier;
        this.value = value;
        this.secured = secured;
        this.expectedResponse = expectedResponse;
    }

    public static DataGroupBuilder builder() {
        return new DataGroupBuilder();
    }

    public boolean secured() {
        return secured;
    }

    public Octets getValue() {
        return value;
    }

    public Octets getIdentifier() {
        return identifier;
    }

    public Octets toOctets() {
        // An identifier 5F20 with a 3-byte value encodes as 5F20, then 03, then the three value
        // bytes.
        return Octets.empty().put(identifier).put(Octet.createOctet(value.size())).put(value);
    }

    public boolean hasExpectedResponse() {
        return expectedResponse;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping hashing consistent with it.
        return Objects.hashCode(identifier, secured, value, expectedResponse);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DataGroup){
            DataGroup otherObj = (DataGroup) obj;
            return otherObj.hasExpectedResponse() == this.hasExpectedResponse() && otherObj.secured() == this.secured && otherObj.getIdentifier().equals(identifier) && otherObj.getValue().equals(value);
        }
        return false;
    }



}
