package com.welnoro.kms.scp02;

import com.orange.nfc.apdu.Apdu;
import com.orange.nfc.apdu.Apdus;
import com.orange.nfc.apdu.gpcommand.ExternalAuthenticate;
import com.orange.nfc.apdu.gpcommand.InitializeUpdate;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an SCP02 secure channel with C-MAC and wraps commands in it. The card challenge is
 * pseudo-random, so every command is computed without reading the card's replies.
 */
public class Scp02Session {

    private static final Octet SECURITY_LEVEL_C_MAC = Octet.createOctet(0x01);

    private final Scp02Parameters parameters;
    private final Scp02JavaxCryptoEncryptor encryptor;

    public Scp02Session(Scp02Parameters parameters, Scp02JavaxCryptoEncryptor encryptor) {
        this.parameters = parameters;
        this.encryptor = encryptor;
    }

    /**
     * INITIALIZE UPDATE, EXTERNAL AUTHENTICATE, then each command with its C-MAC, in sending order.
     */
    public List<Octets> encrypt(Apdus apdus) {
        List<Octets> commands = new ArrayList<Octets>();
        Octets hostChallenge = Octets.random(8);
        commands.add(new InitializeUpdate(parameters.getKeyVersionNumber(), hostChallenge).toOctets());
        Octets hostCryptogram = encryptor.hostCryptogram(encryptor.cardChallenge(), hostChallenge);
        commands.add(encryptor.wrap(Apdu.create(new ExternalAuthenticate(SECURITY_LEVEL_C_MAC, hostCryptogram, new Octets()))));
        for (Apdu apdu : apdus) {
            commands.add(encryptor.wrap(apdu));
        }
        return commands;
    }
}
