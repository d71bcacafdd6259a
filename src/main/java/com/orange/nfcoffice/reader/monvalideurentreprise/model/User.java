/*
 * Immutable user record that wraps its badge id and access into a Badge and reads them back out
 * flatly for display and storage.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.model;

import android.net.Uri;

/**
 * A person whose badge the reader recognizes. A new user has no id until it is stored.
 */
public class User {

    private final String id;
    private final String firstname;
    private final String lastname;
    private final Badge badge;
    private final Uri photoUri;

    private User(String id, String firstname, String lastname, Badge badge, Uri photoUri) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.badge = badge;
        this.photoUri = photoUri;
    }

    /**
     * The Badge is built here, so callers pass the badge id and the access separately.
     */
    public static User create(String id, String firstname, String lastname, String badgeId, Access access, Uri photoUri) {
        return new User(id, firstname, lastname, new Badge(badgeId, access), photoUri);
    }

    /**
     * For a user not yet stored: the id stays null, and SQLite assigns one when the row is
     * inserted.
     */
    public static User create(String firstname, String lastname, String badgeId, Access access, Uri photoUri) {
        return create(null, firstname, lastname, badgeId, access, photoUri);
    }

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * Falls back to the last name alone when the first name is null or empty, so an empty first
     * name and "Doe" give "Doe" rather than " Doe".
     */
    public String getName() {
        return firstname == null || firstname.isEmpty() ? lastname : firstname + " " + lastname;
    }

    public Badge getBadge() {
        return badge;
    }

    public String getBadgeId() {
        return badge.getId();
    }

    /**
     * Needs the badge's access to be set; a user read back with an access id that the shipped list
     * lacks has none.
     */
    public String getAccessName() {
        return badge.getAccess().getName();
    }

    public Uri getPhotoUri() {
        return photoUri;
    }
}
