/*
 * Card link contract: open before send and close afterwards, an order CardConnector enforces.
 */
package com.welnoro.card.connection;

import fr.welnetra.binary.Octets;

public interface CardConnection {

	void open();

	Octets send(Octets command);

	void close();
}
