package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * IdTech value, can be other msisdn like pad...
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "idTech")
@XmlType(name = "idTech", propOrder = {"idTech" })
public class IdTech extends CardIdentifier {

    /** The serial UID. */
    private static final long serialVersionUID = 7508513870738113045L;

    /** The Logger. */
    private static final Logger LOGGER = Logger.getLogger(IdTech.class);

    /** Value. */
    private String idTech;

    /**
     * Instantiate a empty idTech.
     */
    private IdTech() {
        super();
    }

    /**
     * Instantiate an idTech.
     * @param aIdTech idtech
     * @throws ConfidentialValueException confidential exception
     * @throws ConfidentialFormatException confidential exception
     */
    public IdTech(final String aIdTech) throws ConfidentialValueException, ConfidentialFormatException {
        // The parent constructor stores and validates the value.
        super(aIdTech);
    }

    /**
     * Instantiate an idTech.
     * @param anIdTech idtech
     */
    public IdTech(final IdTech anIdTech) {
        super();

        // Copies the value without revalidating it.
        this.idTech = anIdTech.getValue();
    }

    /**
     * Check an idTech is valid or not.
     * @return the true is valid
     */
    @Override
    public boolean checkValue() {
        final boolean result = super.checkValue();
        if (!result) {
            LOGGER.error("Value error with idTech " + getValue());
        }

        return result;
    }

    @Override
    public boolean checkFormat() {
        // Accepts 1 to 21 characters from the class shown. Anything else, spaces included, fails.
        final boolean result = getValue().matches("[a-zA-Z0-9-/]{1,21}");
        if (!result) {
            LOGGER.error("Format error with idTech");
        }

        return result;
    }

    @Override
    public String getValue() {
        return this.idTech;
    }

    /**
     * Set value.
     * @param aidTech idtech
     */
    @Override
    final protected void setValue(final String aidTech) {
        this.idTech = aidTech;
    }

    /**
     * Equals method.
     * @param o object to compare
     * @return true if equals, false otherwise
     */
    @Override
    public boolean equals(final Object o) {
        // Uses instanceof and value equality, as Iccid does.
        return (o instanceof IdTech && ((IdTech) o).getValue().equals(this.getValue()));
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public String getCardIdentifierValue() {
        // Returns the raw value, with no "+" added as Msisdn does.
        return (this.idTech);
    }

    /**
     * Create.
     * @param s string
     * @return idTech
     */
    public static IdTech create(String s) {
        try {
            return new IdTech(s);
        } catch (Exception e) {
            // Checked validation exceptions become RuntimeException.
            throw new RuntimeException(e);
        }
    }

}
