/*
 * Builds the transaction-done command: a fixed header, a one-byte length covering the access id
 * and signature together, then both in that order.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

public class TransactionDoneCommand extends Command {

    private static final String COMMAND_HEADER = "80D80000";
    private final Octets accessId;
    private final Octets signature;

    public TransactionDoneCommand(Octets accessId, Octets signature) {
        this.accessId = accessId;
        this.signature = signature;
    }

    @Override
    public Octets build() {
        return Octets.createOctets(COMMAND_HEADER)
                .put((byte) (accessId.size() + signature.size()))
                .put(accessId)
                .put(signature);
    }

    @Override
    public Result parseResult(Octets response) {
        return new UncipheredResult(response);
    }
}
