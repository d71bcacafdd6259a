/*
 * Pins the results of CipherFactory's ciphering with and without padding and of Authenticator's
 * token signatures, so that changes to either show up as a changed value.
 */
package cyvario.cardreader;

import fr.welnetra.binary.Octets;

import org.junit.Test;

import cyvario.cardreader.security.Authenticator;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CryptoTest {

    private static final Octets KEY = createOctets("000102030405060708090A0B0C0D0E0F");

    @Test
    public void aesCbcWithAZeroIv() {
        Octets zeros = new Octets().put(new byte[16]);
        // A 16-byte input gives 16 bytes out, so cipher adds no padding and uncipher gives the
        // block back.
        assertEquals("66E94BD4EF8A2C3B884CFA59CA342B2E", CipherFactory.cipher(zeros, zeros).toHexa());
        assertEquals(zeros, CipherFactory.uncipher(zeros, CipherFactory.cipher(zeros, zeros)));
        // Two bytes come back as two bytes, so the padding added by cipherWithPadding is removed
        // again.
        assertEquals("CAFE", CipherFactory.uncipherWithPadding(KEY, CipherFactory.cipherWithPadding(KEY, createOctets("CAFE"))).toHexa());
    }

    @Test
    public void tokenMacIsSignedAndChecked() {
        Authenticator authenticator = new Authenticator(8, KEY, createOctets("101112131415161718191A1B1C1D1E1F"));
        // The length given to Authenticator is the signature size, 8 bytes here.
        assertEquals("D29EBE003516D311", authenticator.sign(createOctets("00")).toHexa());
        assertTrue(authenticator.checkSignature(createOctets("00"), createOctets("D29EBE003516D311")));
        // A signature cut to 7 bytes is refused.
        assertFalse(authenticator.checkSignature(createOctets("00"), createOctets("D29EBE003516D3")));
    }
}
