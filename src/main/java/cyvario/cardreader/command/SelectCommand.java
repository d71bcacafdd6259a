/*
 * Builds a select-by-AID command and reads the wallet id and challenge from the select response. A
 * zero octet is appended to the request only when a response is expected. Both extractors read
 * fixed 16-byte slices, so the response data needs at least 32 bytes.
 */
package cyvario.cardreader.command;

import com.welnoro.card.command.CardCommands;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class SelectCommand extends Command {

    private final Octets aid;
    private final boolean expectResponse;

    public SelectCommand(Octets aid, boolean expectResponse) {
        this.aid = aid;
        this.expectResponse = expectResponse;
    }

    @Override
    public Octets build() {
        Octets selectByAid = CardCommands.selectByAid(aid);
        if (expectResponse) {
            selectByAid.put(Octet.createOctet(0));
        }
        return selectByAid;
    }

    public static Octets extractWalletId(Octets selectFullResponse) {
        // Bytes 0 to 15 of the response data.
        return selectFullResponse.get(0, 16);
    }

    public static Octets extractChallenge(Octets selectFullResponse) {
        // Bytes 16 to 31 of the response data.
        return selectFullResponse.get(16, 16);
    }

    @Override
    public Result parseResult(Octets response) {
        return new UncipheredResult(response);
    }
}
