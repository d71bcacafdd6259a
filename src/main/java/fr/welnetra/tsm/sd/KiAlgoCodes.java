package fr.welnetra.tsm.sd;

/**
 * Bits b2-b1 of a KIc/KID byte.
 */
public enum KiAlgoCodes {
    KNOWN_IMPLICITLY(0),
    DES(1),
    AES(2),
    PROPRIETARY(3);

    private final int value;

    KiAlgoCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
