/*
 * Tests the card-management command builders by comparing their encoded hex with fixed strings:
 * the INSTALL variants and their P1, DELETE, load splitting, GET STATUS, STORE DATA, PUT KEY, the
 * select and handshake commands and the push that opens a channel. The later tests feed encoded
 * commands to ApduTokenParser, checking that parsed commands encode the same and that unknown or
 * malformed input is refused with a specific exception.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.CipheredKey;
import com.orange.nfc.apdu.DataGroup;
import com.orange.nfc.apdu.DataGroups;
import com.orange.nfc.apdu.parser.MalformedApduException;
import com.orange.nfc.apdu.parser.UnknownApduClassException;
import com.orange.nfc.apdu.parser.UnknownApduInstructionException;
import com.orange.nfc.apdu.parser.UnsupportedInstallParameterException;
import com.orange.nfc.apdu.signature.MandatedDapSignature;
import com.orange.nfc.apdu.utils.LoadCommandUtil;
import com.welnoro.card.command.CardCommands;
import com.welnoro.tsm.domain.Iccid;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

import java.net.InetAddress;

import org.junit.Test;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GpCommandsTest {

    private static final String ICCID = "8933010000000000001";

    /**
     * Upper-case hex with no separators, the form every expected string here uses.
     */
    private static String hex(AbstractApduCommand command) {
        return command.toOctets().toHexa();
    }

    @Test
    public void installCommandsCarryTheirP1() throws Exception {
        assertEquals("80E602000C07A000000151535000000000", hex(new InstallForLoad(new Aid("A0000001515350"), null, null, null)));
        CreateSsd ssd = new CreateSsd(new Aid("A00000015153504101"), CreateSsd.SsdType.SCP02, true);
        assertEquals("80E60C003B07A000000151535008A00000015153504109A0000001515350410103A080001AEA0C800A01000000000201120000C90A810202558201FF8301FF00", hex(ssd));
        ssd.setIccid(new Iccid(ICCID));
        // Setting an ICCID on the same object changes what it encodes, which must then contain the
        // ICCID data.
        assertTrue(hex(ssd).contains("B60C450A8933010000000000001F"));
        Aid app = new Aid("A000000151535041");
        assertEquals("80E608000F000008A00000015153504101000000", hex(new InstallForMakeSelectable(app)));
        // substring(2, 6) is the second and third octets, the instruction and P1, so these lines
        // check only which INSTALL variant each class selects.
        assertEquals("E620", hex(new InstallForPersonalisation(app)).substring(2, 6));
        assertEquals("E60C", hex(new InstallForInstallAndMakeSelectable(new Aid("A0000001515350"), app, app, null, null)).substring(2, 6));
        assertEquals("E640", hex(new InstallForRegistryUpdate(app, null, new byte[] {(byte) 0xC9, 0})).substring(2, 6));
        assertEquals("80E640000F000008A00000015153504101000000", hex(new InstallForRegistryUpdate(app, new byte[] {0}, null)));
        assertEquals("E610", hex(new InstallForExtradition(app, new Aid("A000000151000000"), null)).substring(2, 6));
    }

    @Test
    public void anIccidSetOnOneInstallIsNotInTheDefaultParametersOfTheNext() throws Exception {
        Aid app = new Aid("A000000151535041");
        // This first command is built, given an ICCID and discarded; the fresh one below must
        // encode without it, which would fail if the ICCID were kept in state shared between
        // instances.
        new InstallForInstall(new Aid("A0000001515350"), app, app, null, null).setIccid(new Iccid(ICCID));
        assertEquals("80E604002007A000000151535008A00000015153504108A000000151535041010002C90000",
                hex(new InstallForInstall(new Aid("A0000001515350"), app, app, null, null)));
    }

    @Test
    public void deleteNamesTheAidAndTheIccid() throws Exception {
        assertEquals("80E400000A4F08A000000151000000", hex(new Delete(new Aid("A000000151000000"))));
        // The second form appends the ICCID data after the AID, 14 octets more than the first, so
        // Lc goes from 0A (10) to 18 (24).
        assertEquals("80E40000184F08A000000151000000B60C450A8933010000000000001F", hex(new Delete(new Aid("A000000151000000"), new Iccid(ICCID))));
        // Characters 6 to 8 are the fourth octet, P2; the boolean argument is expected to set it
        // to 80.
        assertEquals("80", hex(new Delete(new Aid("A000000151000000"), new byte[0], true)).substring(6, 8));
    }

    @Test
    public void aLoadFileIsSplitIntoBlocks() throws Exception {
        LoadCommandUtil util = new LoadCommandUtil();
        assertEquals("[80E8800005C403010203]", util.generateApduCommandsForLoad(null, createOctets("010203").toBytes(), false, null).toString());
        // With a signature, the flag set and an AID, the single command grows from 5 to 21 data
        // octets, Lc 05 becoming 15.
        assertEquals("[80E8800015E20E4F08A000000151535041C302AABBC403010203]",
                util.generateApduCommandsForLoad(new MandatedDapSignature("AABB"), createOctets("010203").toBytes(), true, new Aid("A000000151535041")).toString());
        assertEquals(3, util.generateApduCommandsForLoad(null, new byte[500], false, null).size());
    }

    @Test
    public void getStatusFiltersTagsAndMayAskTheResponse() {
        assertEquals("80F24002064F005C029F70", hex(new GetStatus(GetStatusTarget.APPLICATION)));
        // withNoTags leaves only the leading 4F 00 entry, Lc dropping from 06 to 02.
        assertEquals("80F24002024F00", hex(new GetStatus(GetStatusTarget.APPLICATION).withNoTags()));
        // withGetResponse appends a GET RESPONSE command, the same 00C0000000 that GetResponse
        // encodes below.
        assertEquals("80F28002064F005C029F7000C0000000", hex(new GetStatus(GetStatusTarget.ISSUER_SECURITY_ISSUER_DOMAIN).withGetResponse()));
    }

    @Test
    public void storeDataAndDataGroups() {
        DataGroup group = DataGroup.builder().identifier("5F20").value("AABB").build();
        assertEquals("5F2002AABB", group.toOctets().toHexa());
        StoreData storeData = new StoreData((byte) 0, createOctets("8010"), createOctets("1234"));
        storeData.last();
        assertEquals("80E28000058010021234", hex(storeData));
        assertEquals("80E288001D00A615A613900104950110800180810110830101910200008010020000", hex(CardCommands.rotationStoreData(Octet.createOctet("01"), createOctets("0000"))));
        DataGroups groups = DataGroups.create(group, DataGroup.builder().identifier("9F70").value("07").build());
        assertEquals(groups.getAll(), DataGroups.fromJSon(groups.toJSon()).getAll());
    }

    @Test
    public void putKeyCarriesTheCipheredKeyAndItsCheckValue() {
        PutKey putKey = new PutKey(PutKey.CREATE_NEW_KEYSET, PutKey.KEYS_WITH_IDENTIFIER_STARTING_AT_1, PutKey.SCP02_KEY_SET_VERSION_NUMBER, PutKey.KEY_TYPE_TRIPLE_DES_CBC);
        // The 16-octet key and its 3-octet check value both appear in the encoding, the check
        // value at the end after its length 03.
        putKey.put(new CipheredKey(new byte[16], createOctets("8CA64D").toBytes()));
        assertEquals("80D800811720821000000000000000000000000000000000038CA64D", hex(putKey));
    }

    @Test
    public void selectAndScp02HandshakeCommands() {
        assertEquals("00A4040008A000000151000000", CardCommands.selectByAid(createOctets("A000000151000000")).toHexa());
        // The octet given to initializeUpdate is pinned as P1, 20 here, followed by eight zero
        // octets of data.
        assertEquals("8050200008000000000000000000", CardCommands.initializeUpdate(Octet.createOctet(0x20)).toHexa());
        assertEquals("80CA00C100", hex(new GetScp02Counter()));
        assertEquals("00C0000000", hex(new GetResponse()));
        // The first octet argument becomes P1, 01, and the two 8-octet values follow as 16 data
        // octets, Lc 10.
        assertEquals("848201001011111111111111112222222222222222", hex(new ExternalAuthenticate(Octet.createOctet(1), createOctets("1111111111111111"), createOctets("2222222222222222"))));
    }

    @Test
    public void pushOpensABipChannelThenACatTpSession() throws Exception {
        PushInfo pushInfo = new PushInfo();
        pushInfo.getBip().setNetworkAccessName("internet");
        assertEquals("80EC010122B50102B9020000C70908696E7465726E65748D008D00BC03010FA0BE05217F000001" + "80EC010205BC03000001",
                new ApdusOpenCattpSession(pushInfo, InetAddress.getByName("127.0.0.1"), (short) 4000, (short) 1).toOctets().toHexa());
    }

    @Test
    public void parsedCommandsArePreparedForAToken() throws Exception {
        Delete delete = (Delete) ApduTokenParser.parseGpCommand(createOctets("80E400000A4F08A000000151000000").toBytes());
        // The token form drops the first two octets, class and instruction, and keeps P1, P2, Lc
        // and data.
        assertEquals("00000A4F08A000000151000000", Octets.createOctets(delete.toBytesForTokenize()).toHexa());

        InstallForInstall install = new InstallForInstall(new Aid("A0000001515350"), new Aid("A000000151535041"), new Aid("A000000151535041"), null, null);
        // A token set on the command must survive encoding and parsing, both in the re-encoded hex
        // and in getTokenValue.
        install.setToken(new Token(createOctets("AABB").toBytes()));
        InstallForInstall parsed = (InstallForInstall) ApduTokenParser.parseGpCommand(install.toBytes());
        assertEquals(hex(install), hex(parsed));
        assertArrayEquals(createOctets("AABB").toBytes(), parsed.getTokenValue());
        // Token and parameter sizes of 128 and 129 octets check that lengths past 127 parse back
        // to the same encoding.
        install.setToken(new Token(new byte[128]));
        assertEquals(hex(install), hex((InstallForInstall) ApduTokenParser.parseGpCommand(install.toBytes())));
        InstallForInstall largeParameters = new InstallForInstall(new Aid("A0000001515350"), new Aid("A000000151535041"), new Aid("A000000151535041"), null,
                createOctets("C97F").put(new byte[127]).toBytes());
        assertEquals(hex(largeParameters), hex((InstallForInstall) ApduTokenParser.parseGpCommand(largeParameters.toBytes())));
        assertEquals("InstallForLoad", ApduTokenParser.parseGpCommand(new InstallForLoad(new Aid("A0000001515350"), null, null, null).toBytes()).getClass().getSimpleName());
    }

    @Test
    public void unknownOrMalformedCommandsAreRefused() throws Exception {
        refused("00A4040000", UnknownApduClassException.class);
        refused("80AA000000", UnknownApduInstructionException.class);
        // P1 20, which InstallForPersonalisation produces above, is refused by the parser.
        refused("80E62000024F00", UnsupportedInstallParameterException.class);
        // Lc says 10 data octets but 11 follow.
        refused("80E400000A4F08A00000015100000000", MalformedApduException.class);
        // The DELETE accepted above becomes malformed with P2 01 in place of 00.
        refused("80E400010A4F08A000000151000000", MalformedApduException.class);
    }

    /**
     * Each refusal must be thrown as a MalformedApduException of exactly the expected class;
     * parsing without an exception raises an AssertionError that this catch does not intercept,
     * and any other exception type ends the test as well.
     */
    private static void refused(String command, Class<? extends Exception> expected) throws Exception {
        try {
            ApduTokenParser.parseGpCommand(createOctets(command).toBytes());
            throw new AssertionError("expected " + expected.getSimpleName());
        } catch (MalformedApduException e) {
            assertEquals(expected, e.getClass());
        }
    }
}
