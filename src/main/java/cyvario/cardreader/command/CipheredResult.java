/*
 * Card response whose data is deciphered with the wallet key each time getData is called; the
 * status word stays in clear.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

import cyvario.cardreader.CipherFactory;

import org.apache.log4j.Logger;

public class CipheredResult extends Result {

    private static final Logger LOGGER = Logger.getLogger(CipheredResult.class);
    private final Octets walletKey;

    public CipheredResult(Octets readBadgeData, Octets walletKey) {
        super(readBadgeData);
        this.walletKey = walletKey;
    }

    /**
     * Deciphering errors are logged and rethrown unchecked, so getData either returns plain data
     * or throws.
     */
    public Octets uncipherData(Octets key) {
        try {
            return CipherFactory.uncipher(key, data);
        } catch (Exception e) {
            LOGGER.error("Error during data unciphering", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Octets getData() {
        return uncipherData(walletKey);
    }
}
