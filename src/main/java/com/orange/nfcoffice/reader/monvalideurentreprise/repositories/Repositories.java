package com.orange.nfcoffice.reader.monvalideurentreprise.repositories;

import android.content.Context;

public final class Repositories {

    private Repositories() {
    }

    private static AccessRepository accessRepository;

    /**
     * The accesses are a fixed resource, so they are read once and shared.
     */
    public static synchronized AccessRepository access(Context context) {
        if (accessRepository == null) {
            accessRepository = new AccessRepository(context);
        }
        return accessRepository;
    }

    public static UserRepository user(Context context) {
        return new UserRepository(context);
    }
}
