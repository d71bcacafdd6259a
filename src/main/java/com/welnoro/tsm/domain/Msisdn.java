package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialException;
import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * MSISDN value. See {@link Country} for further details.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "msisdn")
@XmlType(name = "msisdn", propOrder = {"msisdn" })
public class Msisdn extends CardIdentifier {

    /** The serial UID. */
    private static final long serialVersionUID = 28953350416769066L;

    /** The Logger. */
    private static final Logger LOGGER = Logger.getLogger(Msisdn.class);

    /** Value. */
    private String msisdn;

    /**
     * Instantiate a empty msisdn.
     */
    private Msisdn() {
        super();
    }

    /**
     * Instantiate a msisdn.
     * @param aCallForwarding msisdn
     * @throws ConfidentialValueException confidential exception
     * @throws ConfidentialFormatException confidential exception
     */
    public Msisdn(final String aCallForwarding) throws ConfidentialValueException, ConfidentialFormatException {
        // setValue strips a leading "+" before validation, so "+33..." and "33..." store the same
        // value.
        super(aCallForwarding);
    }

    /**
     * Instantiate a Msisdn valid for any Country.
     *
     * @param localMsisdn msisdn
     * @param country country
     *
     * @throws ConfidentialValueException Confidential exception
     * @throws ConfidentialFormatException Confidential exception
     */
    public Msisdn(final String localMsisdn, final Country country) throws ConfidentialValueException, ConfidentialFormatException {
        // Normalizes the local number to international form before the validating constructor
        // runs.
        this(buildInternationalMsisdn(localMsisdn, country));
    }

    /**
     * Build international MSISDN.
     *
     * @param localMsisdn msisdn
     * @param country country
     * @return msisdn international
     * @throws ConfidentialFormatException Confidential exception
     * @throws ConfidentialValueException Confidential exception
     */
    private static String buildInternationalMsisdn(final String localMsisdn, final Country country) throws ConfidentialFormatException, ConfidentialValueException {
        // Blank input is a value error, matching the order of checks in the parent.
        if (StringUtils.isBlank(localMsisdn)) {
            throw new ConfidentialValueException(localMsisdn, Msisdn.class);
        }

        final String msisdnWithoutWhitespaces = removeSpaceAndDot(localMsisdn);
        if (!country.checkMsisdn(msisdnWithoutWhitespaces)) {
            throw new ConfidentialFormatException(msisdnWithoutWhitespaces, Msisdn.class);
        }

        return country.buildInternationalMsisdn(msisdnWithoutWhitespaces);
    }

    /** Utility method to remove '.' and white space of the MSISDN.
     * @param localMsisdn        msisdn
     * @return        msisdn
     */
    private static String removeSpaceAndDot(final String localMsisdn) {
        // \s covers tabs and line breaks as well as spaces.
        return localMsisdn.replaceAll("\\s", "").replaceAll("\\.", "");
    }

    /**
     * Instantiate a msisdn.
     * @param aMsisdn msisdn
     */
    public Msisdn(final Msisdn aMsisdn) {
        // Copies the value without revalidating it.
        super();

        this.msisdn = aMsisdn.getValue();
    }

    /**
     * Check a msisdn is valid or not.
     * @return the true is valid
     */
    @Override
    public boolean checkValue() {
        final boolean result = super.checkValue();
        if (!result) {
            LOGGER.error("Value error with msisdn " + getValue());
        }

        return result;
    }

    @Override
    public boolean checkFormat() {
        final Country country = getCountry();
        // The value must match a country pattern and also start with that country's prefix. A
        // local "0612345678" passes the pattern but fails here, so only the international form is
        // accepted.
        return country != null && startsWithPrefix(country);
    }

    /**
     * Return the country according to MSISDN.
     *
     * @return the country, or null if no country matched.
     */
    public Country getCountry() {
        // iteration sur tous les pays pour trouver celui correspondant a ce msisdn.
        for (final Country country : Country.values()) {
            // The first match in declaration order wins, so FR is tried before EN.
            if (country.checkMsisdn(this.msisdn)) {
                return country;
            }
        }

        return null;
    }
	/**
     *
     * Check the format against the given country.
     *
     * @param defaultCountry the country to be used.
     *
     * @return if the MSISDN is valid or not.
     */
    public boolean checkFormatAndSetValue(Country defaultCountry) {
    	// Only tests the stored value against the given country; nothing is assigned.
    	return  defaultCountry.checkMsisdn(getValue());
    }

	/**
	 * Get value.
	 * @return msisdn
	 */
	@Override
	public String getValue() {
		return this.msisdn;
	}

	/**
	 * Get the msisdn value with the format:<br/>
	 * +XXYYZZTTUU
	 * @return msisdn format
	 */
	public String internationalizeMsisdn() {
	    return "+" + getValue();
	}

	/**
     * Get the msisdn value with the format: <br/>
     * 0YYZZTTUU
     *
     * @return msisdn format
     */
    public String nationalizeMsisdn() {
        // Drops the first two characters as the country code: "33612345678" gives "0612345678".
        return "0" + getValue().substring(2);
    }

	@Override
	protected void setValue(String aCallForwarding) {
		/* Remove the + symbole if it exists: this way it is always unified */
		this.msisdn = StringUtils.removeStart(aCallForwarding, "+");
	}

	@Override
	public String getCardIdentifierValue() {
		// Always carries a leading "+", unlike IdTech.
		return internationalizeMsisdn();
	}

	/**
     * Tells whether the initial value starts with the given <code>country</code>.
     *
     * @param country {@link Country}
     * @return if the initial value starts with the given MSISDN prefix.
     */
	boolean startsWithPrefix(Country country) {
		return getValue().startsWith(String.valueOf(country.getPrefix()));
	}

	/**
	 * return <code>true</code> if the given local MSISDN is valid.
	 * that is, this MSISDN is related to one of the {@link Country} supported.
	 * @param number number
	 * @return is valid
	 */
	public static boolean isValid(String number) {
		// The private constructor avoids the validating path, so an invalid number returns false
		// instead of throwing.
		Msisdn msisdn = new Msisdn();
		msisdn.setValue(number);
		return msisdn.checkValue() && msisdn.checkFormat();
	}

	public static Msisdn create(String s) {
		try {
			return new Msisdn(s);
		} catch (ConfidentialException e) {
			// Wraps the checked exceptions as RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static Msisdn create(String localMsisdn, Country country) {
		try {
			return new Msisdn(localMsisdn, country);
		} catch (ConfidentialException e) {
			throw new RuntimeException(e);
		}
	}
}
