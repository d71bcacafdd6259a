/*
 * Selects a security domain by AID and then reads a counter from the reply to the command built by
 * getCounter; run must finish before getCounter is called, and until then it returns null.
 */
package com.welnoro.card.command;

import com.welnoro.card.connection.CardConnector;
import com.welnoro.card.connection.SimpleConnectedCardSession;

import fr.welnetra.binary.Octets;

public class GetSsdCounterSession extends SimpleConnectedCardSession {

	private final Octets ssdAid;
	private Octets counter;

	public GetSsdCounterSession(Octets ssdAid) {
		this.ssdAid = ssdAid;
	}

	public void run() {
		selectSsd();
		askCounter();
	}

	private void selectSsd() {
		send(CardCommands.selectByAid(ssdAid));
	}

	private void askCounter() {
		Octets response = send(CardCommands.getCounter());
		// Skips the first two response bytes and keeps the next two.
		counter = response.get(2, 2);
	}

	public Octets getCounter() {
		return counter;
	}

	/**
	 * Runs a fresh session on the connector, which opens the connection before the session and
	 * closes it after.
	 */
	public static Octets askCounter(CardConnector cardConnector, Octets ssdAid) {
		GetSsdCounterSession session = new GetSsdCounterSession(ssdAid);
		cardConnector.runSession(session);
		return session.getCounter();
	}
}
