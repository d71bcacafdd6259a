/*
 * Maps the P1 byte of an INSTALL command to the kind of install it asks for; every constant
 * carries the same INSTALL instruction beside its own P1 value.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octet;

/**
 * INSTALL P1 values of the GlobalPlatform card specification.
 */
public enum InstallParameter {

    INSTALL_FOR_LOAD((byte) 0x02),
    INSTALL_FOR_INSTALL((byte) 0x04),
    INSTALL_FOR_MAKE_SELECTABLE((byte) 0x08),
    INSTALL_FOR_INSTALL_AND_MAKE_SELECTABLE((byte) 0x0C),
    INSTALL_FOR_EXTRADITION((byte) 0x10),
    INSTALL_FOR_PERSONALISATION((byte) 0x20),
    INSTALL_FOR_REGISTRY_UPDATE((byte) 0x40);

    public final ApduInstruction instruction = ApduInstruction.INSTALL;

    public final byte parameter1;

    private InstallParameter(byte parameter1) {
        this.parameter1 = parameter1;
    }

    /**
     * Returns null when P1 matches no value.
     */
    public static InstallParameter fromCommandValue(Octet p1) {
        // Only an exact byte match counts, so 0x0C matches the combined constant while another mix
        // of bits, such as 0x06, matches nothing and ends in null.
        for (InstallParameter parameter : InstallParameter.values()) {
            if (parameter.parameter1 == p1.toByte()) {
                return parameter;
            }
        }
        return null;
    }
}
