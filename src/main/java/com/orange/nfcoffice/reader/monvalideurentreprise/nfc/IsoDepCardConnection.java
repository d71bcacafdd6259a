/*
 * Adapts IsoDep to the card-connection interface, with open, send and close mapping to connect,
 * transceive and close; send needs a prior open.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.nfc;

import android.nfc.tech.IsoDep;

import com.welnoro.card.connection.CardConnection;

import fr.welnetra.binary.Octets;

import java.io.IOException;

/**
 * A card connection over the ISO-DEP technology of a discovered tag. I/O failures, a lost tag
 * among them, are rethrown unchecked.
 */
class IsoDepCardConnection implements CardConnection {

    private final IsoDep isoDep;

    IsoDepCardConnection(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void open() {
        try {
            isoDep.connect();
        } catch (IOException e) {
            throw new IllegalStateException("Could not connect to the tag", e);
        }
    }

    @Override
    public Octets send(Octets command) {
        try {
            // Each command is one raw transceive, and the reply bytes come back as the card sent
            // them, status word included.
            return Octets.createOctets(isoDep.transceive(command.toBytes()));
        } catch (IOException e) {
            // Every I/O failure during the exchange is reported as a lost tag, whatever its cause.
            throw new IllegalStateException("Tag lost", e);
        }
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            throw new IllegalStateException("Could not close the tag", e);
        }
    }
}
