/*
 * Builds the plain badge read request from a fixed header, the access id and a fixed final byte.
 * The response is returned unciphered.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

public class ReadBadgeCommand extends Command {

    private static final Octets LE = Octets.createOctets("10");
    private final Octets accessId;

    public ReadBadgeCommand(Octets accessId) {
        this.accessId = accessId;
    }

    @Override
    public Octets build() {
        // The header is constant, so its bytes do not change with the access id's size.
        return Octets.createOctets("80B0800006")
                .put(accessId)
                .put(LE);
    }

    @Override
    public Result parseResult(Octets response) {
        return new UncipheredResult(response);
    }
}
