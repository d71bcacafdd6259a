/*
 * Maps an instruction octet to one of eleven named instruction codes, each keeping its byte in
 * value. fromValue scans the constants and yields null when none match. extractFrom is the
 * throwing variant, which the parser uses to reject unlisted instructions.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.UnknownApduInstructionException;

import fr.welnetra.binary.Octet;

/**
 * Enum which describes apdu commands instruction. See specifications ETSI TS
 * 102 226 or GP card.
 */
public enum ApduInstruction {
    DELETE((byte) 0xE4),
    INSTALL((byte) 0xE6),
    LOAD((byte) 0xE8),
    SET_STATUS((byte) 0xF0),
    GET_STATUS((byte) 0xF2),
    PUT_KEY((byte) 0xD8),
    PUSH((byte) 0xEC),
    STORE_DATA((byte) 0xE2),
    GET_DATA((byte) 0xCA),
    INITIALIZE_UPDATE((byte) 0x50),
    EXTERNAL_AUTHENTICATE((byte) 0x82);

    public final byte value;

    private ApduInstruction(byte value) {
        this.value = value;
    }

    /**
     * Public, unlike ApduClass.fromValue, so callers can test for null instead of catching the
     * exception.
     */
    public static ApduInstruction fromValue(Octet value) {
        for (ApduInstruction enumItem : ApduInstruction.values()) {
            if (enumItem.value == value.toByte()) {
                return enumItem;
            }
        }
        return null;
    }

    public static ApduInstruction extractFrom(Octet octet) throws UnknownApduInstructionException {
        ApduInstruction apduInstruction = fromValue(octet);
        if (apduInstruction == null) {
            throw new UnknownApduInstructionException(octet);
        }
        return apduInstruction;
    }
}
