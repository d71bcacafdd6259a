/*
 * Maps the P2 byte of a DELETE command to the kind of deletion it asks for, and gives back the
 * byte to send for each kind.
 */
package com.orange.nfc.apdu.gpcommand;

import com.google.common.base.Optional;

import fr.welnetra.binary.Octet;

/**
 * DELETE P2 values of the GlobalPlatform card specification.
 */
public enum DeleteParameterP2 {

    DELETE_OBJECT((byte) 0x00),
    DELETE_OBJECT_AND_RELATED_OBJECT((byte) 0x80);

    public final byte parameter2;

    private DeleteParameterP2(byte parameter2) {
        this.parameter2 = parameter2;
    }

    /**
     * Compares raw bytes, so 0x80 matches DELETE_OBJECT_AND_RELATED_OBJECT even though it is
     * negative as a Java byte; any unlisted P2 gives absent rather than null.
     */
    public static Optional<DeleteParameterP2> fromCommandValue(Octet p2) {
        for (DeleteParameterP2 parameter : DeleteParameterP2.values()) {
            if (parameter.parameter2 == p2.toByte()) {
                return Optional.of(parameter);
            }
        }
        return Optional.absent();
    }
}
