/*
 * Maps a command's first octet to a known class, with 0x80 as the only listed value. extractFrom
 * raises UnknownApduClassException instead of returning null for any other octet.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.UnknownApduClassException;

import fr.welnetra.binary.Octet;

/**
 * Enum which describes apdu commands class. See GP specification card.
 */
public enum ApduClass {
    GP((byte) 0x80);

    public final byte value;

    private ApduClass(byte value) {
        this.value = value;
    }

    /**
     * Scans the constants comparing raw bytes and returns null when none match; extractFrom turns
     * that null into an exception.
     */
    private static ApduClass fromValue(Octet value) {
        for (ApduClass enumItem : ApduClass.values()) {
            if (value.getByte() == enumItem.value) {
                return enumItem;
            }
        }
        return null;
    }

    public static ApduClass extractFrom(Octet octet) throws UnknownApduClassException {
        ApduClass apduClass = fromValue(octet);
        if (apduClass == null) {
            throw new UnknownApduClassException(octet);
        }
        return apduClass;
    }
}
