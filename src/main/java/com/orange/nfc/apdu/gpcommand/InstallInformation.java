/*
 * Lookup of install-information P1 values.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octet;

/**
 * Only one value of install information is used
 */
public enum InstallInformation {

    NO_INFORMATION((byte) 0x00);

    public final byte value;

    private InstallInformation(byte value) {
        this.value = value;
    }

    /**
     * Linear search over the constants. Any byte other than 0x00 returns null rather than
     * throwing, so callers must check for it.
     */
    public static InstallInformation fromCommandValue(Octet p1) {
        for (InstallInformation command : InstallInformation.values()) {
            if (command.value == p1.toByte()) {
                return command;
            }
        }
        return null;
    }
}
