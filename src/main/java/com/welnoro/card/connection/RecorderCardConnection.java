/*
 * CardConnection that records each sent command as hex, in order, and talks to no card, replying
 * null to every send.
 */
package com.welnoro.card.connection;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public class RecorderCardConnection implements CardConnection {

    private List<String> sentCommands = new ArrayList<>();

    @Override
    public void open() {
    }

    public List<String> getSentCommands() {
        // Returns the live list, not a copy.
        return sentCommands;
    }

    @Override
    public Octets send(Octets command) {
        sentCommands.add(command.toString(""));
        return null;
    }

    @Override
    public void close() {
    }
}
