/*
 * Exercises the PC/SC path end to end. insertTheCard hands a card with a badge and a security
 * domain to VpcdBridge once for the whole class and waits for a reader to hold it; removeTheCard
 * closes the bridge. The tests reach that card by ATR or by terminal name through SendApdu,
 * CyvaRioReader and CardConnector, checking that a select command succeeds, that the badge and
 * counter read back as configured and that an unknown ATR is refused.
 */
package com.welnoro.card.connection;

import com.welnoro.card.command.GetSsdCounterSession;
import com.welnoro.card.command.SendApdu;

import fr.welnetra.binary.Octets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cyvario.cardreader.Configuration;
import cyvario.cardreader.CyvaRioReader;
import standin.CardStandIn;
import standin.VpcdBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Needs pcscd running with the vpcd driver, as .ci/run starts it.
 */
public class PcscTest {

    private static final String WALLET_AID = "A0000005000000000000000000000001";
    private static final String SSD = "A000000151535041";
    private static VpcdBridge bridge;

    @BeforeClass
    public static void insertTheCard() throws Exception {
        bridge = VpcdBridge.insert(new CardStandIn(WALLET_AID, "00112233445566778899AABBCCDDEEFF")
                .withBadge("010203040506", null, "0102030405060708090A")
                .withSecurityDomain(SSD, "20", "404142434445464748494A4B4C4D4E4F", "0005"));
        // Polls up to 100 times at 100 ms, about 10 seconds; if no card appears, setup goes on and
        // theReaderHoldsTheCardOfTheBridge fails.
        for (int i = 0; i < 100 && !CardSelector.hasCard(); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void removeTheCard() throws Exception {
        bridge.close();
    }

    @Test
    public void theReaderHoldsTheCardOfTheBridge() {
        assertTrue(CardSelector.hasCard());
        // The ATR the bridge presents must be among those the readers report.
        assertTrue(CardSelector.atrs().contains(Octets.createOctets(VpcdBridge.ATR)));
    }

    @Test
    public void anApduIsSentToTheCardOfAnAtr() {
        // A select by AID command for the 8-byte security domain AID.
        assertTrue(SendApdu.sendOnAtr(VpcdBridge.ATR, "00A4040008" + SSD).isOk());
    }

    @Test
    public void aBadgeIsCheckedInTheReaderFoundByName() {
        assertEquals("0102030405060708090A", new CyvaRioReader(new Configuration(WALLET_AID, "010203040506"))
                .checkBadge(SmartCardIoConnection.fromTerminalName("Virtual PCD")));
    }

    @Test
    public void theCounterIsReadFromTheCardOfAnAtr() {
        assertEquals(Octets.createOctets("0005"), GetSsdCounterSession.askCounter(CardConnector.smartCardIo(VpcdBridge.ATR), Octets.createOctets(SSD)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownAtrIsRefused() {
        // An ATR other than the bridge's makes sendOnAtr throw IllegalArgumentException.
        SendApdu.sendOnAtr("3B8F8001", "00A4040008" + SSD);
    }
}
