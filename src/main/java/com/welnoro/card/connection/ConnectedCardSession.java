/*
 * Unit of card work: bind a connection with withCardConnection, then call run.
 */
package com.welnoro.card.connection;

public interface ConnectedCardSession {

    ConnectedCardSession withCardConnection(CardConnection cardConnection);

    void run();
}
