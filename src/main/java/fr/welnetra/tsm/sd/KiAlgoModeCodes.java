package fr.welnetra.tsm.sd;

/**
 * Bits b4-b3 of a KIc/KID byte; for AES, 0 is CBC (KIc) or CMAC (KID).
 */
public enum KiAlgoModeCodes {
    DES_CBC_OR_AES(0),
    TRIPLE_DES_OUTER_CBC_2_KEYS(1),
    TRIPLE_DES_OUTER_CBC_3_KEYS(2),
    DES_ECB(3);

    private final int value;

    KiAlgoModeCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
