/*
 * Checks the identifier types of the domain: ICCID padding, splitting, masking and refusal of a
 * short value, MSISDN normalisation and validation, MnoId rendering, and TAC extraction.
 */
package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialFormatException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IdentifiersTest {

    @Test
    public void iccidIsPaddedSplitAndMasked() throws Exception {
        Iccid iccid = new Iccid("8933010000000000001");
        // The 19 digits are padded with one F to an even 20 nibbles.
        assertEquals("8933010000000000001F", iccid.toOctetsWithFPadding().toHexa());
        assertEquals("33", iccid.getCountry());
        assertEquals("01", iccid.getIssuer());
        // toString shows only the last four digits, 0001, between tildes.
        assertEquals("~0001~", iccid.toString());
    }

    @Test
    public void aShortIccidIsRefusedWithoutShowingIt() throws Exception {
        try {
            new Iccid("1234");
            fail("expected ConfidentialFormatException");
        } catch (ConfidentialFormatException e) {
            // The message leaves out the refused value.
            assertEquals("Invalid Iccid format", e.getMessage());
        }
    }

    @Test
    public void msisdnMnoIdAndTac() throws Exception {
        // Spaces are dropped and the leading 0 of the national form gives way to 33.
        assertEquals("33612345678", Msisdn.create("06 12 34 56 78", Country.FR).getValue());
        assertFalse(Msisdn.isValid("0612345678"));
        assertTrue(Msisdn.isValid("33612345678"));
        // parseIdentifier accepts the national form and gives the international one with a plus
        // sign.
        assertEquals("+33612345678", CardIdentifierType.MSISDN.parseIdentifier("0612345678").getCardIdentifierValue());
        assertEquals("20801", new MnoId(20801).toString());
        assertEquals("20801512", new MnoId(2081512, true).toString());
        // The TAC is the first 8 of the 15 digits.
        assertEquals("12345678", Tac.create("123456789012345").getValue());
    }
}
