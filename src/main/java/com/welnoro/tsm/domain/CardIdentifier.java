package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Card identifier.
 */

@XmlSeeAlso({Msisdn.class, IdTech.class})
public abstract class CardIdentifier extends ConfidentialValue {

    /**
     * Instantiate a empty identifier.
     */
    protected CardIdentifier() {
        // Skips the validation done by the String constructor; copy constructors and JAXB use this
        // path.
        super();
    }

    /**
     * Instantiate a identifier.
     * @param cardIdentifier numero card identifier
     * @throws ConfidentialFormatException confidential exception
     * @throws ConfidentialValueException confidential exception
     */
    public CardIdentifier(String cardIdentifier) throws ConfidentialValueException, ConfidentialFormatException {
        // Validation happens in ConfidentialValue: a blank or badly formatted value throws.
        super(cardIdentifier);
    }

    /**
     * Get the card identifier.
     * 
     * @return card identifier
     */
    public abstract String getCardIdentifierValue();

}
