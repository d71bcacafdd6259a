/*
 * Checks Scp80Response.create on hex response packets: the compact form with its status,
 * executed-command count, APDU result, exact round trip and optional C1 counter or 03 confirmation
 * data, and the expanded form that yields Scp80ExpandedResponse.
 */
package fr.welnetra.scp;

import org.junit.Test;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Scp80ResponseTest {

    @Test
    public void compactAndExpandedResponsesAreRead() {
        Scp80Response compact = Scp80Response.create("000E0AB0001000000000010000019000");
        assertEquals(Scp80Status.POR_OK, compact.getStatus());
        assertEquals(1, compact.getNumberOfExecutedCommands());
        assertTrue(compact.isApduSuccessful());
        assertEquals("000E0AB0001000000000010000019000", compact.toOctets().toHexa());
        // The appended C1 02 0005 TLV is read as the SCP counter; in the next packet an appended
        // 03 02 AABB TLV is read as confirmation data.
        assertEquals(createOctets("0005"), Scp80Response.create("00120AB0001000000000010000019000C1020005").getScpCounter());
        assertEquals(createOctets("AABB"), Scp80Response.create("00120AB00010000000000100000190000302AABB").getConfirmationData());

        Scp80Response expanded = Scp80Response.create("00140AB0001000000000010000AB0780010123029000");
        assertTrue(expanded instanceof Scp80ExpandedResponse);
        assertEquals(1, expanded.getNumberOfExecutedCommands());
        assertTrue(expanded.isApduSuccessful());

        // The same expanded response with eight more header bytes and a header length byte of 12
        // instead of 0A.
        Scp80Response expandedWithChecksum = Scp80Response.create("001C12B00010000000000100001122334455667788AB0780010123029000");
        assertTrue(expandedWithChecksum instanceof Scp80ExpandedResponse);
        assertEquals(1, expandedWithChecksum.getNumberOfExecutedCommands());
        assertTrue(expandedWithChecksum.isApduSuccessful());
    }

    @Test(expected = CouldNotFindScpCounterInScp80ResponseException.class)
    public void aResponseWithoutC1HasNoCounter() {
        // The appended TLV has tag C2, so no counter is found.
        Scp80Response.create("00120AB0001000000000010000019000C2020005").getScpCounter();
    }

    @Test(expected = Scp80ResponseParsingException.class)
    public void aHeaderLongerThanThePacketIsRefused() {
        // The header length byte 20 asks for 32 bytes, more than the packet holds.
        Scp80Response.create("000E20B00010000000");
    }
}
