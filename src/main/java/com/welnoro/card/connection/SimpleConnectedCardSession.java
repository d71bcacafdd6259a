/*
 * Base session that stores the connection given to withCardConnection and funnels hex strings,
 * Apdu objects and raw Octets into one send on it.
 */
package com.welnoro.card.connection;

import com.orange.nfc.apdu.Apdu;

import fr.welnetra.binary.Octets;

public abstract class SimpleConnectedCardSession implements ConnectedCardSession {

    private CardConnection cardConnection;

    public ConnectedCardSession withCardConnection(CardConnection cardConnection) {
        this.cardConnection = cardConnection;
        return this;
    }

    protected Octets send(String command) {
        return send(Octets.createOctets(command));
    }

    protected Octets send(Apdu apdu) {
        return send(apdu.toOctets());
    }

    protected Octets send(Octets command) {
        // Calling send before withCardConnection dereferences a null connection.
        return cardConnection.send(command);
    }

    public CardConnection getCardConnection() {
        return cardConnection;
    }
}
