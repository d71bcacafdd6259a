/*
 * Base class for card sessions. Its send builds a command's bytes, transmits them with the
 * inherited raw send, and lets the same command parse the response into a Result. The command
 * history is kept by the CommandFactory, so sessions built on one factory share it.
 */
package cyvario.cardreader;

import com.welnoro.card.connection.SimpleConnectedCardSession;

import java.util.List;

import cyvario.cardreader.command.Command;
import cyvario.cardreader.command.CommandFactory;
import cyvario.cardreader.command.Result;

public abstract class ReaderSession extends SimpleConnectedCardSession {

    protected final CommandFactory commandFactory;

    public ReaderSession(CommandFactory commandFactory) {
        this.commandFactory = commandFactory;
    }

    protected Result send(Command command){
        return command.parseResult(send(command.build()));
    }

    public List<Command> getCommandsHistory() {
        return commandFactory.getCommands();
    }

    public void clearCommandsHistory() {
        commandFactory.clearCommandsHistory();
    }
}
