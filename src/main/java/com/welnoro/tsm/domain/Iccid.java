package com.welnoro.tsm.domain;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * ICCID value, primary key of the Sim card. See GSM 03.35 and ETSI TS 102 221 for further details.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"iccid" })
public class Iccid extends ConfidentialValue {

    /** Offset for country code in ICCID. */
    private static final int    COUNTRY_CODE_OFFSET  = 2;
    /** Lenght for country code in ICCID. */
    private static final int    COUNTRY_CODE_LENGHT  = 2;
    /** Carrier/issuer code. */
    public static final String  ISSUER_TMUK_CODE     = "30";

    /** Matcher iccid. */
    public static final String  MATCHER_ICCID        = "((89)|(98))[0-9]{17,18}F*";

    /** The serial UID. */
    private static final long   serialVersionUID = 7264555249351351939L;

    /** The Logger. */
    private static final Logger LOGGER           = Logger.getLogger(Iccid.class);

    /** ICCID, without the right 'F' padding. **/
    private String                      iccid;

    /**
     * Instantiate an ICCID.
     */
    private Iccid() {
        super();
    }

    /**
     * Create an Iccid from a String.
     * @param   s  String
     * @return     Iccid
     */

    public static Iccid create(final String s) throws RuntimeException {
        try {
            // Turns the checked validation exceptions into an unchecked RuntimeException for
            // callers that cannot declare them.
            return new Iccid(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Instantiate an ICCID.
     * 
     * @param anIccid ICCID
     * @throws ConfidentialValueException      confidential exception
     * @throws ConfidentialFormatException     confidential exception
     */
    public Iccid(final String anIccid) throws ConfidentialValueException, ConfidentialFormatException {
        // Validation sees the padded input. It must start with 89 or 98, hold 19 or 20 digits with
        // optional trailing F, and be at most 20 characters long.
        super(anIccid);

        // Stored without the F padding: 19 digits followed by "F" keep the 19 digits.
        this.iccid = unpadRight(anIccid);
    }

    /**
     * Instantiate an ICCID.
     * 
     * @param anIccid ICCID
     */
    public Iccid(final Iccid anIccid) {
        super();

        // Copies the value without revalidating it.
        this.iccid = anIccid.getValue();
    }

    /**
     * Swap String. Swaps each pair of characters.
     * @param value value
     * @return swap string
     * @see com.welnoro.tsm.domain.Iccid#swap(char[], java.lang.String, int)
     */
    public static String swapString(String value) {
        return swap(value.toCharArray(), "", 0);
    }

    /**
     * Swap each pair of digits as a character. Return the value as a String.
     * @param value char
     * @param result  string
     * @param i  index
     * @return string
     */
    private static String swap(char[] value, String result, int i) {
        // Expects an even length. Each pair is swapped, so "8933" becomes "9833".
        if (i < value.length) {
            return swap(value, result + value[i + 1] + value[i], i + 2);
        }
        return result;
    }

    /**
     * Gets the country.
     * @return the country code
     */
    public String getCountry() {
        // Characters at index 2 and 3, e.g. "33" for an ICCID starting "8933".
        return iccid.substring(COUNTRY_CODE_OFFSET, COUNTRY_CODE_OFFSET + COUNTRY_CODE_LENGHT);
    }

    /**
     * Gets the issuer.
     * @return issuer
     */
    public String getIssuer() {
        // The two characters after the country code, at index 4 and 5.
        return iccid.substring(COUNTRY_CODE_OFFSET + COUNTRY_CODE_LENGHT,
                COUNTRY_CODE_OFFSET + COUNTRY_CODE_LENGHT + COUNTRY_CODE_LENGHT);
    }

    /**
     * Check if an Iccid is valid or not.
     * 
     * @return true if valid
     */
    @Override
    public boolean checkValue() {
        final boolean result = super.checkValue();
        if (!result)
            LOGGER.error("Value error with iccid " + getValue());

        return result;
    }

    @Override
    public boolean checkFormat() {
        // Runs on the value as given, before the constructor cuts off the F padding.
        final boolean result = getValue().length() <= 20 && getValue().matches(Iccid.MATCHER_ICCID);
        if (!result)
            LOGGER.error("Format error with iccid");

        return result;
    }

    /* (non-Javadoc)
     * 
     * 
     * @see com.welnoro.tsm.domain.ConfidentialValue#getValue()
     */
    @Override
    public String getValue() {
        return this.iccid;
    }

    /**
     * Set value without checking Iccid.
     * 
     * @param anIccid ICCID
     */
    @Override
    final protected void setValue(final String anIccid) {
        this.iccid = anIccid;
    }

    /**
     * Equals method. To iccid.
     * 
     * @param o object
     */
    @Override
    public boolean equals(final Object o) {
        // Uses instanceof rather than the parent's exact class check, and compares values only.
        return o instanceof Iccid && ((Iccid) o).getValue().equals(this.getValue());
    }

    /**
     * Hascode method to iccid.
     */
    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    /**
     * Transform to Octets, right-padded with 'F' to 20 digits.
     * @return iccid
     */
    @Deprecated
    public Octets toOctets() {
        return toOctetsWithFPadding();
    }

    /**
     * Transform to Octets, right-padded with 'F' to 20 digits.
     * @return iccid
     * @deprecated use toOctetsWithFPadding or toOctetsWith0Padding
     */
    @Deprecated
    public Octets toOctetsWithPadding() {
        return toOctetsWithFPadding();
    }

    /**
     * Transform to Octets, right-padded with 'F' to 20 digits.
     * @return iccid
     */
    public Octets toOctetsWithFPadding() {
        // Pads up to 20 characters; a 20-digit ICCID is passed through unchanged.
        return Octets.createOctets(StringUtils.rightPad(this.iccid, 20, "F"));
    }

    /**
     * Transform to Octets, right-padded with '0' to 20 digits.
     * @return iccid
     */
    public Octets toOctetsWith0Padding() {
        return Octets.createOctets(StringUtils.rightPad(this.iccid, 20, "0"));
    }

    /**
     * Check if iccid is swap.
     * @return true if swapped, false otherwise
     */
    public boolean isSwapped() {
        // "98" is "89" with its digits swapped, which is the form swapString produces.
        return iccid.startsWith("98");
    }

    /**
     * Unpad on the right.
     * @param iccid iccid
     * @return string
     */
    public static String unpadRight(String iccid) {
        // Cuts at the first 'F'; a value without one is returned whole.
        return iccid.substring(0, iccid.indexOf("F") == -1 ? iccid.length() : iccid.indexOf("F"));
    }



}
