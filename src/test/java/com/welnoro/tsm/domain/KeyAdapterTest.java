/*
 * Checks how keys are adapted to the algorithm a nibble names, and how security parameter
 * indications and key identifiers are rendered.
 */
package com.welnoro.tsm.domain;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.sd.KeyIdentifier;
import fr.welnetra.tsm.sd.KiAlgoCodes;
import fr.welnetra.tsm.sd.KiAlgoModeCodes;
import fr.welnetra.tsm.sd.SecurityParametersIndication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class KeyAdapterTest {

    @Test
    public void keysAreAdaptedToTheAlgorithmOfTheNibble() {
        CryptographicAlgorithm algorithm = CryptographicAlgorithm.valueFromNibble("5");
        assertEquals(CryptographicAlgorithm.TRIPLE_DES_TWO_KEYS, algorithm);
        // A 16-byte key for two-key triple DES becomes 24 bytes by repeating its first 8 bytes at
        // the end.
        assertEquals("404142434445464748494A4B4C4D4E4F4041424344454647",
                Octets.createOctets(algorithm.getGenericKeyAdpater().create("404142434445464748494A4B4C4D4E4F").getEncoded()).toHexa());
        // KNOWN_ALGO_0's adapter gives null for this key.
        assertNull(CryptographicAlgorithm.KNOWN_ALGO_0.getGenericKeyAdpater().adapt(algorithm.getGenericKeyAdpater().create("4041424344454647")));
    }

    @Test
    public void securityParametersAndKeyIdentifiers() throws Exception {
        SecurityParametersIndication spi = new SecurityParametersIndication("1621");
        assertEquals("1621", spi.toString());
        assertEquals(0x1621, spi.getRawValue());
        // 0x1621 is 0x1000 + 0x400 + 0x200 + 0x20 + 0x1, so bits 12, 10, 9, 5 and 0 are set,
        // counted from the least significant.
        assertEquals("{0, 5, 9, 10, 12}", spi.toBitSet().toString());
        // The key identifier renders as two hexadecimal digits.
        assertEquals("15", new KeyIdentifier((byte) 1, KiAlgoCodes.DES, KiAlgoModeCodes.TRIPLE_DES_OUTER_CBC_2_KEYS).toString());
    }
}
