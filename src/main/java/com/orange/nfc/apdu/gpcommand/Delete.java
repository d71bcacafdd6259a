/*
 * Builds a DELETE command whose data is TLV. It starts with tag 4F and the AID, followed either by
 * deleteParameters as given or by a B6 control reference holding 42 with the issuer identification
 * number and 45 with the F-padded ICCID. A 9E token is appended once one is set. P1 is always 00,
 * and P2 selects deleting the object alone or together with related objects. toBytesForTokenize
 * yields P1, P2, a length octet and the data without the token.
 */
package com.orange.nfc.apdu.gpcommand;

import com.welnoro.tsm.domain.Iccid;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Class describes DELETE apdu command. See specification ETSI TS 102 226 or GP
 * card.
 */
public class Delete extends GPCommand implements TokenizableGpCommand {

    public static final byte DATA_FIELD_TAG_AID = (byte) 0x4F;
    private static final Octet DATA_FIELD_TAG_CONTROL_REFERENCE = Octet.createOctet("B6");
    private static final Octet DATA_FIELD_TAG_ICCID = Octet.createOctet("45");
    private static final Octet DATA_FIELD_TAG_VASDAID = Octet.createOctet("42");
    private static final Octet DATA_FIELD_TAG_DELETE_TOKEN = Octet.createOctet("9E");
    /**
     * The AID used in the request.
     */
    private Aid aid;
    private Iccid iccid;
    private Token token;
    private Octets issuerIdentificationNumber;
    private byte[] deleteParameters;

    /**
     * Constructor definition.
     *
     * @param aid aid of the object to delete
     */
    public Delete(Aid aid) {
        // P2 defaults to deleting the object alone.
        super(ApduInstruction.DELETE, (byte) 0x00, DeleteParameterP2.DELETE_OBJECT.parameter2);

        this.aid = aid;
    }

    public Delete(Aid aid, Iccid iccid) {
        super(ApduInstruction.DELETE, (byte) 0x00, DeleteParameterP2.DELETE_OBJECT.parameter2);

        this.aid = aid;
        this.iccid = iccid;
    }

    /**
     * Constructor definition.
     *
     * @param aid              aid of the object to delete
     * @param deleteParameters raw bytes appended after the AID
     */
    public Delete(Aid aid, byte[] deleteParameters) {
        // Delegates with delSubObjects false, so P2 is DELETE_OBJECT.
        this(aid, deleteParameters, false);
    }

    public Delete(Aid aid, byte[] deleteParameters, boolean delSubObjects) {
        super(ApduInstruction.DELETE, (byte) 0x00, (delSubObjects ? DeleteParameterP2.DELETE_OBJECT_AND_RELATED_OBJECT : DeleteParameterP2.DELETE_OBJECT).parameter2);
        this.aid = aid;
        // ArrayUtils.clone returns null for a null array, which leaves the control-reference path
        // open in getDataForTokenize.
        this.deleteParameters = ArrayUtils.clone(deleteParameters);
    }

    public Delete(DeleteParameterP2 deleteParameterP2, Aid aid, Octets vsdAid, Iccid iccid) {
        super(ApduInstruction.DELETE, (byte) 0x00, deleteParameterP2.parameter2);
        this.aid = aid;
        // The VSD AID is kept as the issuer identification number and written back under tag 42,
        // matching the tag ApduTokenParser reads it from.
        this.issuerIdentificationNumber = vsdAid;
        this.iccid = iccid;
    }

    /**
     * Getter definition.
     *
     * @return the data field of the apdu command
     */
    @Override
    public Octets getData() {
        // The token is appended last, outside the bytes returned by getDataForTokenize.
        Octets deleteCommand = getDataForTokenize();

        if (token != null) {
            deleteCommand.put(DATA_FIELD_TAG_DELETE_TOKEN);
            // lengthValue writes a one-byte length and then the bytes; a null token array gives
            // the single byte 00.
            deleteCommand.put(lengthValue(token.token));
        }
        return deleteCommand;
    }


    private Octets getDataForTokenize() {
        Octets deleteCommand = new Octets();
        deleteCommand.put(DATA_FIELD_TAG_AID);
        deleteCommand.put(lengthValue(this.aid));

        // deleteParameters take precedence: when they are set, the B6 block is skipped even if an
        // ICCID or IIN is present.
        if (deleteParameters != null) {
            deleteCommand.put(deleteParameters);
        } else if (issuerIdentificationNumber != null || iccid != null) {
            deleteCommand.put(DATA_FIELD_TAG_CONTROL_REFERENCE);
            Octets controlValues = new Octets();
            if (issuerIdentificationNumber != null) {
                controlValues.put(DATA_FIELD_TAG_VASDAID);
                // Example: IIN 11 22 gives 42 02 11 22.
                controlValues.put(lengthValue(Octets.createOctets(issuerIdentificationNumber).toBytes()));
            }
            if (iccid != null) {
                controlValues.put(DATA_FIELD_TAG_ICCID);
                controlValues.put(lengthValue(iccid.toOctetsWithFPadding().toBytes()));
            }
            // Wraps the inner TLVs in one length octet. Example: an IIN alone gives B6 04 42 02 11
            // 22.
            deleteCommand.put(lengthValue(controlValues.toBytes()));
        }
        return deleteCommand;
    }


    /**
     * Getter definition.
     *
     * @return the aid of the object to delete
     */
    public Aid getAid() {
        return aid;
    }

    @Override
    public Iccid getIccid() {
        return iccid;
    }

    @Override
    public void setIccid(Iccid iccid) {
        this.iccid = iccid;
    }

    @Override
    public byte[] getTokenValue() {
        // Throws NullPointerException if no token has been set.
        return token.token;
    }

    @Override
    public void setToken(Token token) {
        this.token = token;
    }

    @Override
    public Aid getTokenizedAid() {
        return getAid();
    }

    @Override
    public byte[] toBytesForTokenize() {
        // Only P1 and P2 lead these bytes; class and instruction are left out.
        Octets octets = new Octets();
        octets.put(p1);
        octets.put(p2);
        Octets dataForTokenize = getDataForTokenize();
        // Example: 4F, 05 and a 5-byte AID make 7 data bytes, so the length octet is 07.
        octets.put(Octet.createOctet(dataForTokenize.size()).toByte()).put(dataForTokenize);
        return octets.toBytes();
    }

    @Override
    public void setIin(String iin) {
        // Parses iin as hex text; getData then writes it under tag 42 unless deleteParameters are
        // set.
        issuerIdentificationNumber = Octets.createOctets(iin);
    }
}
