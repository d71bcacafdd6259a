/*
 * Checks how responses are classified: ApduResponse takes the last two bytes as the status word
 * whatever data precedes them, and POR maps hex strings to its three statuses.
 */
package fr.welnetra.apdu;

import fr.welnetra.tsm.apdu.POR;

import org.junit.Test;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StatusWordTest {

    @Test
    public void statusWordsAndPorAreClassified() throws Exception {
        // A response counts as successful with or without data before 9000.
        assertTrue(ApduResponse.parse(createOctets("019000")).isSuccessful());
        assertTrue(ApduResponse.parse(createOctets("9000")).isSuccessful());
        assertEquals(ApduResponseStatus.REFERENCED_DATA_NOT_FOUND, ApduResponse.parse(createOctets("AABB6A88")).getStatus().get());
        // A 61xx status word, here 6110, is classed as successful execution.
        assertEquals(ApduResponseStatus.COMMAND_SUCCESSFULLY_EXECUTED, ApduResponse.parse(createOctets("016110")).getStatus().get());
        assertEquals(ApduResponseStatus.REFERENCED_DATA_NOT_FOUND, ApduResponse.parse(createOctets("016A88")).getStatus().get());
        assertFalse(ApduResponse.parse(createOctets("016A88")).isSuccessful());
        assertEquals(POR.STATUS.POR_OK, new POR("019000").getStatus());
        // The two bytes 0002 are classed as counter too low rather than KO.
        assertEquals(POR.STATUS.POR_COUNTER_TOO_LOW, new POR("0002").getStatus());
        assertEquals(POR.STATUS.POR_KO, new POR("6A82").getStatus());
    }
}
