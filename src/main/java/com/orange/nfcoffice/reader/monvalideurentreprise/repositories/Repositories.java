package com.orange.nfcoffice.reader.monvalideurentreprise.repositories;

import android.content.Context;

public final class Repositories {

    private Repositories() {
    }

    public static AccessRepository access(Context context) {
        return new AccessRepository(context);
    }

    public static UserRepository user(Context context) {
        return new UserRepository(context);
    }
}
