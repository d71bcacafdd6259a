/*
 * Builds the token read request: a fixed header, a one-byte length, the data given as access id,
 * and a final "00" byte.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

public class ReadTokenCommand extends Command {

    private static final String COMMAND_HEADER = "80B09000";
    public static final String LE = "00";
    private final Octets accessId;

    public ReadTokenCommand(Octets accessId) {
        this.accessId = accessId;
    }

    @Override
    public Octets build() {
        return Octets.createOctets(COMMAND_HEADER)
                .put((byte) accessId.size())
                .put(accessId)
                .put(Octets.createOctets(LE));
    }

    @Override
    public Result parseResult(Octets response) {
        return new UncipheredResult(response);
    }
}
