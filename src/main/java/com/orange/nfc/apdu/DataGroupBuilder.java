/*
 * Fluent builder for DataGroup: each setter returns the builder. build copies the current fields
 * into a new instance, so one builder can produce several groups.
 */
package com.orange.nfc.apdu;

import fr.welnetra.binary.Octets;

public class DataGroupBuilder {
    private Octets identifier;
    /**
     * Defaults to empty, so a group built without a value still has a value and encodes a zero
     * length.
     */
    private Octets value = Octets.empty();
    private boolean secured;
    private boolean expectResponse;

    public DataGroupBuilder identifier(String identifier) {
        return identifier(Octets.createOctets(identifier));
    }

    public DataGroupBuilder identifier(Octets identifier) {
        this.identifier = identifier;
        return this;
    }

    public DataGroupBuilder value(String value) {
        return value(Octets.createOctets(value));
    }

    public DataGroupBuilder value(Octets value) {
        this.value = value;
        return this;
    }

    public DataGroupBuilder secured(boolean secured) {
        this.secured = secured;
        return this;
    }

    public DataGroupBuilder secured() {
        return secured(true);
    }

    public DataGroupBuilder expectResponse() {
        this.expectResponse = true;
        return this;
    }

    public DataGroup build() {
        // identifier is the only required field; both flags default to false.
        if (identifier == null) {
            throw new MissingIdentifierException();
        }
        return new DataGroup(identifier, value, secured, expectResponse);
    }

    public static final class MissingIdentifierException extends RuntimeException {
    }
}
