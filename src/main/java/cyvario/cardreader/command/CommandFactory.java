/*
 * Creates each card command from the application id, access id, optional master key and APDU
 * format, and records every command it creates in order in a history list. The master key decides
 * between plain and ciphered variants. readToken stores a fresh second nonce that writeToken and
 * the session's key derivation reuse, so a token read must precede the write.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

import java.util.LinkedList;
import java.util.List;

import cyvario.cardreader.CipherFactory;
import cyvario.cardreader.Token;

public class CommandFactory {

    /**
     * Set only by readToken with a master key; null before that and in plain mode.
     */
    private Octets nonce2;

    private final Octets aid;
    private final Octets accessId;
    private final Octets masterKey;
    private final boolean extendedApdu;

    /**
     * History of created commands, oldest first; cleared only by clearCommandsHistory.
     */
    private LinkedList<Command> commands = new LinkedList<Command>();

    public CommandFactory(Octets aid, Octets accessId, Octets masterKey, boolean extendedApdu) {
        this.aid = aid;
        this.accessId = accessId;
        this.masterKey = masterKey;
        this.extendedApdu = extendedApdu;
    }

    public Octets getMasterKey() {
        return masterKey;
    }

    public Octets getNonce2() {
        return nonce2;
    }

    public Command read(Octets walletID, Octets walletChallenge) {
        if (masterKey == null) {
            return addCommand(new ReadBadgeCommand(accessId));
        } else {
            return addCommand(new ReadBadgeSecureCommand(masterKey, accessId, walletID, walletChallenge));
        }
    }

    private Command addCommand(Command command) {
        commands.add(command);
        return command;
    }

    public Command select(boolean ignoreBadgeForgettingMasterKey) {
        return addCommand(new SelectCommand(aid, ignoreBadgeForgettingMasterKey));
    }

    public Command readToken(Octets walletId, Octets walletChallenge) {
        Command readToken;
        if (masterKey != null) {
            // Each ciphered read draws 16 new random bytes, replacing the nonce used by earlier
            // writes.
            nonce2 = Octets.random(16);
            Octets challengePlusNonce2 = Octets.createOctets(walletChallenge).put(nonce2);
            // Here the challenge is concatenated with the second nonce, while the write and
            // transaction-done keys use challenge XOR nonce2.
            Octets sessionKey = CipherFactory.cipher(CipherFactory.cipher(masterKey, walletId), challengePlusNonce2);
            Octets readTokenData = Octets.createOctets(accessId).put(sessionKey);
            readToken = new ReadTokenCommand(readTokenData);
        } else {
            readToken = new ReadTokenCommand(Octets.createOctets(accessId));
        }
        return addCommand(readToken);
    }

    public Command writeToken(Token token, Octets tokenSignature, Octets walletChallenge, Octets walletId) {
        // Passes the current nonce2, so a write reuses the nonce from the latest readToken.
        return addCommand(new WriteTokenCommand(extendedApdu, accessId, token, tokenSignature, masterKey, walletChallenge, nonce2, walletId));
    }

    public Octets getAccessId() {
        return accessId;
    }

    public Command transactionDone(Octets dataToSend) {
        return addCommand(new TransactionDoneCommand(accessId, dataToSend));
    }

    public List<Command> getCommands() {
        // Returns the live list, so callers see later commands and any changes they make affect
        // the factory.
        return commands;
    }

    public void clearCommandsHistory() {
        commands.clear();
    }

}
