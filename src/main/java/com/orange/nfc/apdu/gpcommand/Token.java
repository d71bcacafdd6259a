package com.orange.nfc.apdu.gpcommand;

import java.io.Serializable;

/**
 * The delegated management token: the card issuer's signature over the command data that
 * toBytesForTokenize gives.
 */
public class Token implements Serializable {

    final byte[] token;

    public Token(byte[] token) {
        this.token = token;
    }
}
