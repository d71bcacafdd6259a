/*
 * Packs a key version, an algorithm code and an algorithm-mode code into a single byte.
 */
package fr.welnetra.tsm.sd;

import fr.welnetra.binary.Octets;

public class KeyIdentifier {

    private byte kiVersion;
    private KiAlgoCodes algoCodes;
    private KiAlgoModeCodes algoModeCodes;

    public KeyIdentifier(byte kiVersion, KiAlgoCodes algoCodes, KiAlgoModeCodes algoModeCodes) {
        this.kiVersion = kiVersion;
        this.algoCodes = algoCodes;
        this.algoModeCodes = algoModeCodes;
    }

    public byte toByte(){
        // The version takes the high nibble, the mode is shifted left by 2, and the algorithm
        // fills the low bits. For example, version 1, mode 1 and algorithm 2 give 0x10|0x04|0x02 =
        // 0x16.
        int res = (kiVersion << 4 | ((algoModeCodes.getValue() << 2 | algoCodes.getValue())));
        return (byte) (res & 0xFF) ;
    }

    @Override
    public String toString() {
        return Octets.createOctets(this.toByte()).toString();
    }

}
