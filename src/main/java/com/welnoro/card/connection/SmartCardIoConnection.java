/*
 * CardConnection over one smartcardio Card, chosen when a factory method runs. open builds a
 * CommandSender on the basic channel, send forwards to that sender, and close disconnects without
 * resetting the card.
 */
package com.welnoro.card.connection;

import fr.welnetra.binary.Octets;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;

public class SmartCardIoConnection implements CardConnection {

	private CommandSender commandSender;
	private Card card;

	private SmartCardIoConnection(Card card) {
		this.card = card;
	}

	public static CardConnection fromAtr(String atr) {
		Card card = CardSelector.findCardByAtr(atr);
		return new SmartCardIoConnection(card);
	}

	public static CardConnection fromTerminalName(String terminalName) {
		Card card = CardSelector.findCardByTerminalName(terminalName);
		return new SmartCardIoConnection(card);
	}

	public static CardConnection first() {
		Card card = CardSelector.findFirstAvailableCard();
		return new SmartCardIoConnection(card);
	}

	@Override
	public void open() {
		// Must run before send, which uses the sender created here.
		commandSender = new CommandSender(card.getBasicChannel());
	}

	@Override
	public Octets send(Octets command) {
		return commandSender.send(command);
	}

	@Override
	public void close() {
		disconnect(card);
	}

	private void disconnect(Card card) {
		try {
			// The false argument leaves the card unreset. After this the Card is disconnected, so
			// a second open would fail in getBasicChannel with IllegalStateException.
			card.disconnect(false);
		} catch (CardException e) {
			throw new RuntimeException("Problem while disconnecting from terminal: ", e);
		}
	}
}
