/*
 * Base for card commands, each of which builds its request bytes and wraps the response in a
 * Result.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

public abstract class Command {

    public String log() {
        // Calls build, so commands whose build stores state, such as ReadBadgeSecureCommand,
        // update it when logged.
        return this.getClass().getSimpleName() + " : " + build().toHexa();
    }

    public abstract Octets build();

    public abstract Result parseResult(Octets response);
}
