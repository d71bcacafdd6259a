/*
 * Pairs command bytes with a Token. The constructor stores a clone of the array, so the caller's
 * later writes do not reach it, and a null array stays null.
 */
package com.orange.nfc.apdu.gpcommand;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public class TokenizedGpCommand implements Serializable {

	private final byte[] updatedGpCommand;
	private final Token token;

	public TokenizedGpCommand(byte[] updatedGpCommand, Token token) {
		this.updatedGpCommand = ArrayUtils.clone(updatedGpCommand);
		this.token = token;
	}

	public byte[] getUpdatedGpCommand() {
		return updatedGpCommand;
	}

	public Token getToken() {
		return token;
	}
}
