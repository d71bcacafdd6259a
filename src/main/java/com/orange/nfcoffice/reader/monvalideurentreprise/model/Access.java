package com.orange.nfcoffice.reader.monvalideurentreprise.model;

import fr.welnetra.binary.Octets;

import cyvario.cardreader.security.Authenticator;

/**
 * An access the reader serves, as listed in res/raw/accesses.json. Without a master key the access
 * is unsecured; a token access also holds the two keys of its token signatures.
 */
public class Access {

    private static final int SIGNATURE_LENGTH_IN_BYTES = 8;

    private String id;
    private String name;
    private String masterKey;
    private boolean token;
    private String tokenSignatureKey1;
    private String tokenSignatureKey2;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public boolean isToken() {
        return token;
    }

    public boolean checkSignature(Octets body, Octets signature) {
        return authenticator().checkSignature(body, signature);
    }

    public Octets sign(Octets body) {
        return authenticator().sign(body);
    }

    private Authenticator authenticator() {
        return new Authenticator(SIGNATURE_LENGTH_IN_BYTES, Octets.createOctets(tokenSignatureKey1), Octets.createOctets(tokenSignatureKey2));
    }
}
