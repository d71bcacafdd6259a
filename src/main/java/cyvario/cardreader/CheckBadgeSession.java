/*
 * Reads a badge identifier from a card in two exchanges: a select whose response carries a wallet
 * id and a challenge, then a read built from both values. getBadgeId returns null until run has
 * completed. A non-ok status word on either exchange becomes an exception, so run either stores an
 * id or throws.
 */
package cyvario.cardreader;

import fr.welnetra.binary.Octets;

import cyvario.cardreader.command.CommandFactory;
import cyvario.cardreader.command.Result;
import cyvario.cardreader.command.SelectCommand;
import cyvario.cardreader.exceptions.InvalidParametersInCommandDataException;
import cyvario.cardreader.exceptions.NoBadgeException;
import cyvario.cardreader.exceptions.NoWalletException;
import cyvario.cardreader.exceptions.ReadBadgeException;
import cyvario.cardreader.exceptions.SelectException;
import cyvario.cardreader.exceptions.UnsecuredAccessToSecuredBadgeException;

public class CheckBadgeSession extends ReaderSession {

    private Octets badgeId;

    public CheckBadgeSession(CommandFactory commandFactory) {
        super(commandFactory);
    }

    @Override
    public void run() {
        Result select = send(commandFactory.select(true));
        checkSelectOk(select);
        // The wallet id and the challenge both come from the same select response data, and the
        // read command needs both of them.
        Octets walletId = SelectCommand.extractWalletId(select.getData());
        Octets challenge = SelectCommand.extractChallenge(select.getData());
        Result read = send(commandFactory.read(walletId, challenge));
        this.badgeId = extractBadgeId(read);
    }

    private void checkSelectOk(Result result) {
        if (!result.isOk()) {
            // On select, status 6985 is reported as a missing wallet. Any other non-ok status is
            // carried inside a SelectException.
            if (result.statusWord().equals(Octets.createOctets("6985"))){
                throw new NoWalletException();
            }
            throw new SelectException(result.statusWord());
        }
    }

    /**
     * The three specific status words are tested before isOk, so each maps to its own exception
     * instead of the generic ReadBadgeException.
     */
    private static Octets extractBadgeId(Result result) {
        if (result.statusWord().equals(Octets.createOctets("6A88"))) {
            throw new NoBadgeException();
        }
        if (result.statusWord().equals(Octets.createOctets("6985"))) {
            throw new UnsecuredAccessToSecuredBadgeException();
        }
        if (result.statusWord().equals(Octets.createOctets("6A80"))){
            throw new InvalidParametersInCommandDataException("Invalid parameters on read badge");
        }
        if (!result.isOk()) {
            throw new ReadBadgeException(result.statusWord());
        }
        // The badge id is taken from a fixed slice of the read response data, selected by get(6,
        // 10).
        return result.getData().get(6, 10);
    }

    public Octets getBadgeId() {
        return badgeId;
    }
}
