/*
 * Value type for a TAC string, stored as an embedded column and bound to XML by field. The String
 * constructor accepts eight or more digits and keeps the first eight, so 123456789012345 becomes
 * 12345678. The int constructor requires a value above 9999999 and keeps all of its digits, so
 * 123456789 stays whole. The create factories wrap the checked validation exceptions in
 * RuntimeException. Equality and hashing use the stored string.
 */
package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialException;
import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tac", propOrder = "tac")
public class Tac implements Serializable {

	/**
	 * Leaves tac null until setValue or the persistence or JAXB field binding fills it.
	 */
	public Tac() {}

	public Tac(String tacValue) throws ConfidentialValueException, ConfidentialFormatException {
		if (tacValue == null) {
			throw new ConfidentialValueException(null, Tac.class);
		}
		if (!IMEI_VALIDATION_PATTERN.matcher(tacValue).matches()) {
			throw new ConfidentialFormatException(tacValue, Tac.class);
		}
		this.tac = tacValue.substring(0, TAC_SIZE);
	}

	public Tac(int tacValue) throws ConfidentialFormatException {
		if (tacValue <= TAC_MIN_VALUE) {
			throw new ConfidentialFormatException(Integer.toString(tacValue), Tac.class);
		}
		this.tac = Integer.toString(tacValue);
	}

	public static Tac create(String tacValue) {
		try {
			return new Tac(tacValue);
		} catch (ConfidentialException exc) {
			throw new RuntimeException(exc);
		}
	}

	public static Tac create(int tacValue) {
		try {
			return new Tac(tacValue);
		} catch (ConfidentialException exc) {
			throw new RuntimeException(exc);
		}
	}

	public String getValue() {
		return tac;
	}

	protected void setValue(String tac) {
		this.tac = tac;
	}

	public int toInt() {
		return Integer.valueOf(tac).intValue();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Tac) {
			return ((Tac) obj).getValue().equals(this.getValue());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.getValue().hashCode();
	}

	@Override
	public String toString() {
		return "Tac{" +
				"tac='" + tac + '\'' +
				'}';
	}

	/*
	 Inner members
	 */

	private static final Pattern IMEI_VALIDATION_PATTERN = Pattern.compile("\\d{" + Integer.toString(Tac.TAC_SIZE) + ",}");
	/**
	 * Ints up to this value are rejected, so an accepted int has at least eight digits.
	 */
	private static final int TAC_MIN_VALUE = 9999999;
	/**
	 * A compile-time constant, so the pattern above, though declared earlier, already sees 8.
	 */
	private static final int TAC_SIZE = 8;

	/*
	 Record attributes
	 */

	@Column
	private String tac;
}
