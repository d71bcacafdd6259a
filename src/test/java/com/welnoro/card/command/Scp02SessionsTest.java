/*
 * Runs GetSsdCounterSession and GetStatusSession through a CardConnector on a CardStandIn holding
 * a security domain and two registry entries. securityDomain builds that card with key version 20,
 * one key and a counter of 0005; info builds the Scp02Info a session needs from that domain's AID,
 * key version and a given key and counter. The tests check reading the counter, listing the
 * registry in a keyed session, that such a session raises the counter by one, and that a wrong key
 * yields no entries.
 */
package com.welnoro.card.command;

import com.orange.nfc.apdu.parser.GetStatusResponse;
import com.orange.nfc.apdu.parser.GlobalPlatformRegistryRelatedData;
import com.orange.nfc.apdu.serialization.GPRegistryData;
import com.welnoro.card.connection.CardConnector;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.CardStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Scp02SessionsTest {

    static final String SSD = "A000000151535041";
    static final String KEY = "404142434445464748494A4B4C4D4E4F";

    static CardStandIn securityDomain() {
        return new CardStandIn("A0000005000000000000000000000001", null)
                .withSecurityDomain(SSD, "20", KEY, "0005")
                .withRegistryEntry("A000000151000000", "0F", "800000")
                .withRegistryEntry("A0000001515350410101", "07", "00");
    }

    static Scp02Info info(String key, Octets counter) {
        // The same key is set as all three temporary keys; the counter must be the domain's
        // current one, read by askCounter or given as 0005 as the card is built.
        Scp02Info info = Scp02Info.fromIccid("8933010000000000001").withKeyVersionNumber("20").withScp02SsdAid(SSD)
                .withTemporaryKenc(key).withTemporaryKmac(key).withTemporaryKdek(key);
        info.setScp02SequenceCounter(counter);
        return info;
    }

    @Test
    public void askCounterReadsTheCounterOfTheSecurityDomain() {
        assertEquals(Octets.createOctets("0005"), GetSsdCounterSession.askCounter(new CardConnector(securityDomain()), Octets.createOctets(SSD)));
    }

    @Test
    public void askStatusListsTheRegistryUnderScp02() {
        CardStandIn card = securityDomain();
        Octets counter = GetSsdCounterSession.askCounter(new CardConnector(card), Octets.createOctets(SSD));
        GetStatusResponse response = GetStatusSession.askStatus(new CardConnector(card), info(KEY, counter));
        List<String> entries = new ArrayList<>();
        for (GlobalPlatformRegistryRelatedData entry : response.getGlobalPlatformRegistryRelatedDataList()) {
            GPRegistryData data = GPRegistryData.create(entry);
            entries.add(data.getAid() + " " + data.getLifeCycleState() + " " + data.getPrivileges());
        }
        // Each entry is rendered as its AID, life-cycle state and privileges.
        assertEquals("[A000000151000000 SECURED [Security Domain], A0000001515350410101 SELECTABLE []]", entries.toString());
        // One keyed session moved the counter from 0005 to 0006.
        assertEquals(Octets.createOctets("0006"), GetSsdCounterSession.askCounter(new CardConnector(card), Octets.createOctets(SSD)));
    }

    @Test
    public void aWrongKeyIsRefusedAndNoEntryIsGiven() {
        CardStandIn card = securityDomain();
        GetStatusResponse response = GetStatusSession.askStatus(new CardConnector(card), info("000102030405060708090A0B0C0D0E0F", Octets.createOctets("0005")));
        // A wrong key gives an empty entry list, not an exception.
        assertTrue(response.getGlobalPlatformRegistryRelatedDataList().isEmpty());
    }
}
