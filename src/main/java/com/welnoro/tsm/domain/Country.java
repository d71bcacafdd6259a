package com.welnoro.tsm.domain;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Country.
 */
public enum Country {

	/**
	 * France constant.
	 */
	FR(33, "^(((00|\\+)?33)|0)([67][0-9]{8})$", "33$4"),

	/**
	 * England constant.
	 */
	EN(44, "^(((00|\\+)?44)|0)([67][0-9]{8,9})$", "44$4");

	/**
	 * International Prefix.
	 */
	private final int internationalPrefix;

	/** Pattern validation used to verify if an MSISDN is valid in this country. */
	private final Pattern pattern;
	/** Replace pattern used to have an international MSISDN. */
	private final String replacementValue;

	/**
	 * Instantiate a country.
	 * 
	 * @param internationalPrefix int
	 * @param pattern pattern
	 * @param replacementValue replaced value
	 */
	Country(final int internationalPrefix, final String pattern, final String replacementValue) {
		this.internationalPrefix = internationalPrefix;
		// Compiled once per constant. The pattern is anchored, so find() in checkMsisdn matches
		// only the whole string.
		this.pattern = Pattern.compile(pattern);
		this.replacementValue = replacementValue;
	}

	/**
	 * Check a local MSISDN number.
	 * 
	 * @param localMsisdn MSISDM
	 * @return return if it is a valid local MSISDN.
	 */
	public boolean checkMsisdn(final String localMsisdn) {
		return matcher(localMsisdn).find();
	}

	/**
	 * Transform a local MSISDN number in International MSISDN This makes the assumption
	 * that the number is formatted for this country.
	 * 
	 * @param msisdn localMsisdn
	 * @return MSISDN
	 */
	public String buildInternationalMsisdn(final String msisdn) {
		// Keeps group 4, the digits after the prefix or leading 0, behind the country code.
		// "0612345678", "+33612345678" and "0033612345678" all become "33612345678". Input that
		// does not match is returned unchanged.
		return matcher(msisdn).replaceAll(replacementValue);
	}

	private Matcher matcher(String msisdn) {
		return pattern.matcher(msisdn);
	}

	/**
	 * Get prefix.
	 * 
	 * @return Prefix.
	 */
	public int getPrefix() {
		return internationalPrefix;
	}
}
