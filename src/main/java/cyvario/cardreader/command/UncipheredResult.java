/*
 * Result whose data is the response without its status word, returned as is.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

public class UncipheredResult extends Result {

    public UncipheredResult(Octets readBadgeData) {
        super(readBadgeData);
    }

    public Octets getData() {
        return data;
    }

}
