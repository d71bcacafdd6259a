/*
 * Base for APDU commands whose byte form comes from toOctets; isPoRNeeded answers true unless
 * overridden.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;

public abstract class AbstractApduCommand {

    @Override
    public abstract String toString();

    public abstract Octets toOctets();

    public byte[] toBytes() {
        return toOctets().toBytes();
    }

    public boolean isPoRNeeded() {
        return true;
    }
}
