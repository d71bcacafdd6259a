/*
 * Entry point that runs card sessions over a CardConnection. checkBadge is a one-shot session that
 * returns the badge id in hex. The token update instead keeps its session in a field while it
 * runs. updateToken creates a session only when none is held, runs it through a CardConnector,
 * saves its command history, then drops it. The status and history getters read the held session
 * if there is one, and otherwise the results kept from the last completed update.
 */
package cyvario.cardreader;

import com.welnoro.card.connection.CardConnection;
import com.welnoro.card.connection.CardConnector;

import java.util.List;

import cyvario.cardreader.command.Command;

public class CyvaRioReader {

    private final Configuration configuration;
    private UpdateTokenSession tokenSession;
    private List<Command> commandsHistory;

    public CyvaRioReader(Configuration configuration) {
        this.configuration = configuration;
    }

    public String checkBadge(CardConnection cardConnection) {
        CheckBadgeSession session = new CheckBadgeSession(configuration.commandFactory());
        run(cardConnection, session);
        return session.getBadgeId().toHexa();
    }

    public Token updateToken(CardConnection cardConnection, ApplicationDataUpdater applicationDataUpdater) {
        return updateToken(cardConnection, applicationDataUpdater, 0L);
    }

    public Token updateToken(CardConnection cardConnection, ApplicationDataUpdater applicationDataUpdater, long timeBeforeEnd) {
        // A held session is reused rather than replaced. In that case the updater and
        // timeBeforeEnd passed on this call are ignored.
        if (tokenSession == null) {
            tokenSession = new UpdateTokenSession(configuration.commandFactory(), configuration.authenticator(), applicationDataUpdater, timeBeforeEnd);
        }
        // Clearing first leaves the history holding only the commands of this attempt.
        tokenSession.clearCommandsHistory();
        run(cardConnection, tokenSession);
        Token token = tokenSession.getReadToken();
        commandsHistory = tokenSession.getCommandsHistory();
        // Reached only if run returns normally. If run throws, the session stays held and the next
        // updateToken call reuses it, unless resetSession discards it first.
        tokenSession = null;
        return token;
    }

    public boolean isSessionInProgress(){
        return tokenSession != null && tokenSession.isInProgress();
    }

    private void run(CardConnection cardConnection, ReaderSession readerSession){
        new CardConnector(cardConnection).runSession(readerSession);
    }

    public List<Command> getCommandsHistory(){
        // While a session is held, the history comes live from it. Otherwise it is the list saved
        // by the last completed update, which is null before any update has completed.
        return tokenSession != null ? tokenSession.getCommandsHistory() : this.commandsHistory;
    }

    public long getRemainingDelayToFinishSession(){
        return tokenSession != null ? tokenSession.getRemainingDelayToFinishSession() : 0L;
    }

    public void resetSession() {
        tokenSession = null;
    }
}
