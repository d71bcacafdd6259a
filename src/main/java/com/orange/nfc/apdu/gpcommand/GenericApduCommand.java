/*
 * Wraps a caller-chosen CLA, INS, P1, P2 and data unchanged; getData hands back the very Octets
 * passed in, not a copy.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;

/**
 * APDU command carrying raw data as given.
 */
public class GenericApduCommand extends ApduCommand {
    private Octets datas;
    public GenericApduCommand(byte cla, byte ins, byte p1, byte p2, Octets datas) {
        super(cla, ins, p1, p2);
        this.datas = datas;
    }

    @Override
    public Octets getData() {
        return datas;
    }
}
