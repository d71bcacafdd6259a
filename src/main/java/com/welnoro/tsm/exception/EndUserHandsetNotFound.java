/*
 * Business exception that always carries the fixed message held in its public constant.
 */
package com.welnoro.tsm.exception;

import fr.welnetra.tsm.exception.BusinessException;

public class EndUserHandsetNotFound extends BusinessException {

	public static final String END_USER_HANDSET_NOT_FOUND = "Unknown handset or no MMI available";

	public EndUserHandsetNotFound() {
		super(END_USER_HANDSET_NOT_FOUND);
	}
}
