/*
 * Maps each card identifier kind to a parser that turns a raw string into the matching
 * CardIdentifier subclass. Each parser may throw the confidential value or format exceptions
 * raised by the built object's constructor.
 */
package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

/**
 * Card Identifier.
 */
public enum CardIdentifierType {

	/**
	 * Msisdn.
	 */
	MSISDN {
		/* (non-Javadoc)
		 * @see com.welnoro.tsm.domain.CardIdentifierType#parseIdentifier(java.lang.String)
		 */
		@Override
		public CardIdentifier parseIdentifier(String cardIdentifierValue) throws ConfidentialValueException, ConfidentialFormatException {
			String result = cardIdentifierValue;
			// A national number starting "06" or "07" loses its leading zero and gains "33", e.g.
			// "0612345678" becomes "33612345678".
			if (cardIdentifierValue.startsWith("06") || cardIdentifierValue.startsWith("07")) {
			    result = "33" + cardIdentifierValue.substring(1);
			}
			// Tests the original input, so a "+" form takes the text after the plus instead.
			if (cardIdentifierValue.startsWith("+")) {
				result = cardIdentifierValue.substring(1);
			}
			// Msisdn's constructor checks the result and throws if it is blank or matches no
			// Country.
			return new Msisdn(result);
		}
	},

	/**
	 * idTech.
	 */
	IDTECH {
		/* (non-Javadoc)
		 * @see com.welnoro.tsm.domain.CardIdentifierType#parseIdentifier(java.lang.String)
		 */
		@Override
		public CardIdentifier parseIdentifier(String cardIdentifierValue) throws ConfidentialValueException, ConfidentialFormatException {
			// The value is passed unchanged; IdTech's constructor rejects blank or badly formatted
			// input.
			return new IdTech(cardIdentifierValue);
		}
	};

	/**
	 * Parse Identifier.
	 * @param cardIdentifierValue identifer
	 * @return identifier
	 * @throws ConfidentialFormatException confidential exception
	 * @throws ConfidentialValueException confidential exception
	 */
	public abstract CardIdentifier parseIdentifier(String cardIdentifierValue) throws ConfidentialValueException, ConfidentialFormatException;

}
