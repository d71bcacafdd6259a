/*
 * Runs one token update against a card: it selects the application, reads and verifies the signed
 * token, writes an updated token when needed, and confirms with a transaction-done command. When
 * the command factory holds a master key, the wallet id and challenge taken from the select
 * response feed every later session key, and CommandFactory.readToken must run before sessionKey
 * because it creates the second nonce. The volatile tokenToWrite is shared with a one-shot timer
 * thread that clears it after TRANSACTION_TIMEOUT plus 400 ms. If a session fails after writing, a
 * later run that reads back that same token skips the write and only repeats the confirmation.
 */
package cyvario.cardreader;

import fr.welnetra.binary.Octets;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cyvario.cardreader.command.CommandFactory;
import cyvario.cardreader.command.Result;
import cyvario.cardreader.command.SelectCommand;
import cyvario.cardreader.exceptions.ExpiredTokenException;
import cyvario.cardreader.exceptions.InvalidParametersInCommandDataException;
import cyvario.cardreader.exceptions.InvalidTokenSignatureException;
import cyvario.cardreader.exceptions.NoTokenException;
import cyvario.cardreader.exceptions.ReadTokenException;
import cyvario.cardreader.exceptions.SelectException;
import cyvario.cardreader.exceptions.UnauthorizedAccessToTokenException;
import cyvario.cardreader.exceptions.UnexpectedAccessIdException;
import cyvario.cardreader.exceptions.WriteTokenException;
import cyvario.cardreader.security.Authenticator;

public class UpdateTokenSession extends ReaderSession {
    /**
     * Length in bytes of the status word that ends each card response.
     */
    public static final int SW_SIZE = 2;
    /**
     * Milliseconds; the timer in setupAborption waits this plus 400, so 10400 ms.
     */
    private static final long TRANSACTION_TIMEOUT = 10000;

    private final Authenticator authenticator;

    private final ApplicationDataUpdater applicationDataUpdater;

    /**
     * Token verified during the last run; null until readToken succeeds.
     */
    private Token readToken;

    /**
     * Token written by the current or last run, or null; written by run and by the timer thread,
     * hence volatile.
     */
    private volatile Token tokenToWrite;

    /**
     * Milliseconds slept between the write and the transaction-done command; 0 with the
     * three-argument constructor.
     */
    private final long waitTimeBeforeSendingTransactionDone;

    /**
     * Pending timer that clears tokenToWrite; null when none is armed.
     */
    private ScheduledFuture<?> schedule;

    /**
     * Wallet id and challenge from the select response; both stay null when there is no master
     * key, and readToken and writeToken then get nulls.
     */
    private Octets walletId;

    private Octets nonce;

    public UpdateTokenSession(CommandFactory commandFactory, Authenticator authenticator, ApplicationDataUpdater applicationDataUpdater, long waitTimeBeforeSendingTransactionDone) {
        super(commandFactory);
        this.authenticator = authenticator;
        this.applicationDataUpdater = applicationDataUpdater;
        this.waitTimeBeforeSendingTransactionDone = waitTimeBeforeSendingTransactionDone;
    }

    public UpdateTokenSession(CommandFactory commandFactory, Authenticator authenticator, ApplicationDataUpdater applicationDataUpdater) {
        this(commandFactory, authenticator, applicationDataUpdater, 0);
    }

    @Override
    public void run() {
        // Without a master key, the select data is not parsed, so walletId and nonce keep their
        // earlier values.
        Result select = select();
        if (commandFactory.getMasterKey() != null) {
            walletId = SelectCommand.extractWalletId(select.getData());
            nonce = SelectCommand.extractChallenge(select.getData());
        }
        readToken = readToken();
        Token token = tokenToWrite;
        // If the card already holds the token this session was writing, the write is skipped so
        // the same update is not applied twice.
        if (!readToken.equals(token)) {
            // The timer starts before tokenToWrite is set, so a run that throws later still has
            // tokenToWrite cleared after 10400 ms.
            setupAborption();
            tokenToWrite = token = createNewToken();
            writeToken(token);
        }
        // Runs on both paths; when the write is skipped, token is the pending token, which equals
        // the one just read.
        waitBeforeSendingTransactionDone();
        transactionDone(token);
        cancelAborption();
    }

    private void waitBeforeSendingTransactionDone() {
        try {
            // Interruption is rethrown unchecked, which aborts run before the transaction-done
            // command is sent.
            Thread.sleep(waitTimeBeforeSendingTransactionDone);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void cancelAborption() {
        if (schedule != null) {
            // Cancelling with interrupt set to true stops the pending clear; tokenToWrite itself
            // is left as it is.
            schedule.cancel(true);
            schedule = null;
        }
    }

    private void setupAborption() {
        cancelAborption();
        // oublie le jeton à écrire si la session n'est pas terminée à temps
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);
        // Once cancelled or run, the timer leaves the queue and its thread ends.
        timer.setRemoveOnCancelPolicy(true);
        schedule = timer.schedule(new Runnable() {
            @Override
            public void run() {
                tokenToWrite = null;
            }
        }, TRANSACTION_TIMEOUT + 400, TimeUnit.MILLISECONDS);
        // shutdown lets the already scheduled task run but accepts no new ones, so each timer
        // serves exactly one session.
        timer.shutdown();
    }

    private Token createNewToken() {
        // The updater gets a copy of the card's application data, and its transaction type later
        // decides P1 of the write command.
        Octets newApplicationData = applicationDataUpdater.update(Octets.createOctets(readToken.getApplicationData()));
        return Token.askForUpdate(readToken, newApplicationData, applicationDataUpdater.getTransactionType());
    }

    private Result select() {
        // Passing false means SelectCommand appends no trailing zero octet.
        Result result = send(commandFactory.select(false));
        if (!result.isOk()) {
            throw new SelectException(result.statusWord());
        }
        return result;
    }

    private Token readToken() {
        // When a master key is set, this call also creates the factory's second nonce that
        // sessionKey relies on.
        Result readToken = send(commandFactory.readToken(walletId, nonce));
        checkReadTokenResult(readToken);
        checkAccessId(readToken);

        Octets rawTokenAndSignature, signature, rawToken;
        // Data that is exactly the access id plus 20 bytes is taken as an unsigned token and
        // rejected before any parsing.
        if (readToken.getData().size() == commandFactory.getAccessId().size() + 20) {
            // a token without signature is never trusted
            throw new InvalidTokenSignatureException();
        } else {
            rawTokenAndSignature = getRawTokenAndSignature(readToken);
            // The signature is the tail whose length the authenticator defines; without a master
            // key, 60 bytes of data with a 4-byte access id and a 32-byte signature leave a
            // 24-byte token.
            signature = rawTokenAndSignature.getLast(authenticator.getSignatureLengthInBytes());
            rawToken = rawTokenAndSignature.get(0, rawTokenAndSignature.size() - signature.size());
            checkSignature(signature, rawToken);
        }
        Token token = Token.parse(rawToken);
        // Checked after the signature, so an expired token still had to be validly signed.
        checkExpiration(token);
        return token;
    }

    private void checkExpiration(Token token) {
        if (token.isExpired()) {
            throw new ExpiredTokenException(token);
        }
    }

    private void checkSignature(Octets signature, Octets octetsToSign) {
        if (!authenticator.checkSignature(octetsToSign, signature)) {
            throw new InvalidTokenSignatureException();
        }
    }

    private Octets getRawTokenAndSignature(Result readToken) {
        Octets rawTokenAndSignature;
        Octets masterKey = commandFactory.getMasterKey();
        // Drops the access-id prefix already checked by checkAccessId and keeps all remaining
        // bytes.
        Octets encryptedData = readToken.getData().get(commandFactory.getAccessId().size(), readToken.getData().size() - commandFactory.getAccessId().size());

        if (masterKey != null) {
            rawTokenAndSignature = CipherFactory.uncipherWithPadding(sessionKey(masterKey), encryptedData);
        } else {
            rawTokenAndSignature = encryptedData;
        }
        return rawTokenAndSignature;
    }

    private Octets sessionKey(Octets masterKey) {
        // Key chain: the master key ciphers the wallet id, and that result ciphers the wallet
        // challenge XORed with the second nonce; WriteTokenCommand derives the same key.
        return CipherFactory.cipher(
                CipherFactory.cipher(masterKey, walletId),
                Octets.createOctets(nonce).xor(commandFactory.getNonce2())
        );
    }

    private Octets getAndCheckRawToken(Result readToken) {
        Octets rawToken;
        if (readToken.getData().size() == commandFactory.getAccessId().size() + 20) {
            rawToken = readToken.getData().getLastFrom(commandFactory.getAccessId().size());
        } else {
            rawToken = readToken.getData().get(commandFactory.getAccessId().size(), tokenLength(readToken));
        }
        return rawToken;
    }

    private int tokenLength(Result readToken) {
        return readToken.getData().size() - commandFactory.getAccessId().size() - authenticator.getSignatureLengthInBytes();
    }

    private void checkAccessId(Result readToken) {
        // The response must begin with the factory's access id byte for byte.
        if (!readToken.getData().get(0, commandFactory.getAccessId().size()).equals(commandFactory.getAccessId())) {
            throw new UnexpectedAccessIdException();
        }
    }

    private void checkReadTokenResult(Result result) {
        if (!result.isOk()) {
            // Three status-word groups get their own exceptions; any other status except 9000
            // becomes a ReadTokenException.
            String sw = result.statusWord().toHexa();
            if (sw.equals("6A80") || sw.equals("6A85")) {
                throw new InvalidParametersInCommandDataException("Invalid parameters on read token.");
            }
            if (sw.equals("6985")) {
                throw new UnauthorizedAccessToTokenException();
            }
            if (sw.equals("6A88")) {
                throw new NoTokenException();
            }
            throw new ReadTokenException(result.statusWord());
        }
    }

    private void writeToken(Token token) {
        // The signature covers only the token bytes, not the access id.
        Octets signature = authenticator.sign(token.toOctets());
        Result result = send(commandFactory.writeToken(token, signature, nonce, walletId));
        if (!result.statusWord().toHexa().equals("9000")) {
            throw new WriteTokenException(result.statusWord(), "Write token failed.");
        }
    }

    private void transactionDone(Token token) {
        Octets signature = authenticator.sign(token.toOctets());
        Octets data;
        if (commandFactory.getMasterKey() != null) {
            // The signature itself is padded and ciphered with the session key; without a master
            // key it goes in clear.
            data = CipherFactory.cipherWithPadding(sessionKey(commandFactory.getMasterKey()), signature);
        } else {
            data = signature;
        }
        Result result = send(commandFactory.transactionDone(data));
        if (!result.statusWord().toHexa().equals("9000")) {
            throw new WriteTokenException(result.statusWord(), "Transaction Done failed.");
        }
    }

    public Token getReadToken() {
        return readToken;
    }

    public boolean isInProgress() {
        return tokenToWrite != null;
    }

    /**
     * Milliseconds left before the timer clears tokenToWrite, or 0 when no timer is armed; the
     * value can be negative once the timer has run but has not been cancelled.
     */
    public long getRemainingDelayToFinishSession() {
        return schedule != null ? schedule.getDelay(TimeUnit.MILLISECONDS) : 0;
    }
}
