/*
 * Builds the ciphered badge read request. build derives the wallet key from the master key and
 * wallet id, ciphers the wallet challenge with it into a cryptogram, and sends the access id,
 * cryptogram and challenge after a fixed header. The wallet key is kept so the response can be
 * deciphered.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

import cyvario.cardreader.CipherFactory;

public class ReadBadgeSecureCommand extends Command {

    /**
     * Null until build runs; parseResult hands it to CipheredResult, so build must be called
     * before parseResult.
     */
    private Octets walletKey;
    private final Octets masterKey;
    private final Octets accessId;
    private final Octets walletId;
    private final Octets walletChallenge;

    public ReadBadgeSecureCommand(Octets masterKey, Octets accessId, Octets walletId, Octets walletChallenge) {
        this.masterKey = masterKey;
        this.accessId = accessId;
        this.walletId = walletId;
        this.walletChallenge = walletChallenge;
    }

    Octets computeWalletKey() {
        return CipherFactory.cipher(masterKey, walletId);
    }

    Octets computeCryptogram(Octets walletKey) {
        return CipherFactory.cipher(walletKey, walletChallenge);
    }

    /**
     * Order after the header: access id, then cryptogram, then the challenge in clear.
     */
    Octets generateReadBadgeSecuredCommand(Octets cryptogram, Octets challenge) {
        return Octets.createOctets("80B0800026")
                .put(accessId)
                .put(cryptogram)
                .put(challenge);
    }

    @Override
    public Octets build() {
        walletKey = computeWalletKey();
        return generateReadBadgeSecuredCommand(computeCryptogram(walletKey), walletChallenge);
    }

    @Override
    public Result parseResult(Octets response) {
        return new CipheredResult(response, walletKey);
    }
}
