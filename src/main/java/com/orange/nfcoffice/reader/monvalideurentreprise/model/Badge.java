/*
 * Immutable pairing of a badge id with its access; the user store looks badges up by both values
 * together.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.model;

/**
 * A badge id under an access.
 */
public class Badge {

    private final String id;
    private final Access access;

    public Badge(String id, Access access) {
        this.id = id;
        this.access = access;
    }

    public String getId() {
        return id;
    }

    public Access getAccess() {
        return access;
    }
}
