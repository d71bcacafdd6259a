/*
 * Runs a session against one CardConnection, opening it first and closing it afterwards.
 */
package com.welnoro.card.connection;

public class CardConnector {

	private final CardConnection cardConnection;

	public CardConnector(CardConnection cardConnection) {
		this.cardConnection = cardConnection;
	}

	public void runSession(ConnectedCardSession session) {
		cardConnection.open();
		try {
			session.withCardConnection(cardConnection).run();
		} finally {
			cardConnection.close();
		}
	}

	public static CardConnector smartCardIo() {
		return new CardConnector(SmartCardIoConnection.first());
	}

	/**
	 * The card is located when this factory is called, not when runSession runs.
	 */
	public static CardConnector smartCardIo(String atr) {
		return new CardConnector(SmartCardIoConnection.fromAtr(atr));
	}
}
