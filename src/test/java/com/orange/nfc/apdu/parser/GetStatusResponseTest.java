/*
 * Tests reading card status responses: GetStatusResponse splits a response into registry entries
 * that GPRegistryData turns into AID, type, life cycle state and privilege names; Privileges
 * prints one indented line per privilege; ExtendedCardResourcesInformationResponse exposes three
 * values from its response.
 */
package com.orange.nfc.apdu.parser;

import com.orange.nfc.apdu.serialization.GPRegistryData;

import java.util.List;

import org.junit.Test;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetStatusResponseTest {

    @Test
    public void registryEntriesAreReadWithTheirPrivilegesPrinted() {
        List<GlobalPlatformRegistryRelatedData> entries = new GetStatusResponse(
                createOctets("E3134F08A0000001510000009F70010FC503800000E3114F08A0000001515350419F700107C50100")).getGlobalPlatformRegistryRelatedDataList();
        GPRegistryData isd = GPRegistryData.create(entries.get(0));
        GPRegistryData application = GPRegistryData.create(entries.get(1));
        assertEquals("A000000151000000 ISSUER_SECURITY_DOMAIN SECURED [Security Domain]",
                isd.getAid() + " " + isd.getType() + " " + isd.getLifeCycleState() + " " + isd.getPrivileges());
        assertEquals("A000000151535041 APPLICATION SELECTABLE []",
                application.getAid() + " " + application.getType() + " " + application.getLifeCycleState() + " " + application.getPrivileges());
        // toString lists each field with its tag, name and length in brackets, and the privilege
        // lines nest under it.
        assertTrue(entries.get(0).toString().contains("C5(Privileges) [3] : 80:00:00\n    Privilege Number 0: Security Domain\n"));
    }

    @Test
    public void privilegesArePrintedByteByByteAndNothingForNone() {
        // Each privilege gets its own line, each ending in a newline.
        assertEquals("    Privilege Number 0: Security Domain\n    Privilege Number 9: Authorized Management\n",
                Privileges.toString(createOctets("804000")));
        // A null argument prints nothing rather than throwing.
        assertEquals("", Privileges.toString(null));
        assertEquals("    Privilege Number 7: Mandated DAP Verification\n", Privileges.toString(createOctets("C1")));
    }

    @Test
    public void extendedCardResourcesAreRead() {
        ExtendedCardResourcesInformationResponse response = new ExtendedCardResourcesInformationResponse(createOctets("FF210C810105820301000083021000"));
        // Each getter returns only the value octets of its entry, without tag or length.
        assertEquals(createOctets("05"), response.getInstalledApplication());
        assertEquals(createOctets("010000"), response.getFreeNonVolatileMemory());
        assertEquals(createOctets("1000"), response.getFreeVolatileMemory());
    }
}
