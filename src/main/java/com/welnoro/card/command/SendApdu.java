/*
 * Sends one hex-string APDU to the card whose ATR is given and reports whether the reply ends with
 * status 9000.
 */
package com.welnoro.card.command;

import com.welnoro.card.connection.CardConnector;
import com.welnoro.card.connection.SimpleConnectedCardSession;

import fr.welnetra.binary.Octets;

public final class SendApdu extends SimpleConnectedCardSession {

	private final String apdu;
	private Octets response;

	SendApdu(String apdu) {
		this.apdu = apdu;
	}

	public void run() {
		response = send(apdu);
	}

	public boolean isOk() {
		// Compares the hex text of the whole response, so isOk is meaningful only after run has
		// set it.
		return response
				.toString("")
				.endsWith("9000");
	}

	public static SendApdu sendOnAtr(String atr, String apdu) {
		SendApdu sendApdu = new SendApdu(apdu);
		CardConnector connector = CardConnector.smartCardIo(atr);
		connector.runSession(sendApdu);
		return sendApdu;
	}
}
