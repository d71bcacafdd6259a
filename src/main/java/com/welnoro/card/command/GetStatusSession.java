/*
 * Issues a GET STATUS command under an SCP02 secure channel. run builds an Scp02Session from the
 * Scp02Info, selects the SSD in the clear, encrypts the command, and sends each resulting APDU in
 * order. It then parses the last reply, with its status word removed, which getStatusResponse
 * returns afterwards.
 */
package com.welnoro.card.command;

import com.welnoro.card.connection.CardConnector;
import com.welnoro.card.connection.SimpleConnectedCardSession;
import com.welnoro.kms.scp02.Scp02Session;
import com.orange.nfc.apdu.Apdus;
import com.orange.nfc.apdu.gpcommand.GetStatus;
import com.orange.nfc.apdu.gpcommand.GetStatusTarget;
import com.orange.nfc.apdu.parser.GetStatusResponse;

import fr.welnetra.binary.Octets;

import java.util.List;

public class GetStatusSession extends SimpleConnectedCardSession {

    private final Scp02Info scp02Info;
    private GetStatus getStatus;
    private GetStatusResponse getStatusResponse;

    public GetStatusSession(Scp02Info scp02Info) {
        this.scp02Info = scp02Info;
        // By default the query targets applications and requests no tags.
        this.getStatus = new GetStatus(GetStatusTarget.APPLICATION).withNoTags();
    }

    public GetStatusSession(Scp02Info scp02Info, GetStatus getStatus) {
        this.scp02Info = scp02Info;
        this.getStatus = getStatus;
    }

    public void run() {

        Scp02Session session = new Scp02SessionFactory(scp02Info).create();

        send(CardCommands.selectByAid(scp02Info.getScp02SsdAid()));

        Octets response = null;

        // The raw cast assumes each element is an Octets; any other type fails with
        // ClassCastException inside the loop.
        List<Octets> encryptedCommand = (List<Octets>) (List) session.encrypt(Apdus.create(getStatus.toOctets()));

        for (Octets octets: encryptedCommand) {
            // Only the last response is kept, and the loop needs at least one command for response
            // to be set.
            response = send(octets);
        }

        getStatusResponse = new GetStatusResponse(removeSw1Sw2(response));
    }

    private Octets removeSw1Sw2(Octets response) {
        // Drops the trailing two status bytes, so a 10-byte reply yields its first 8.
        return response.get(0, response.size() - 2);
    }

    public GetStatusResponse getStatusResponse() {
        return getStatusResponse;
    }

    public static GetStatusResponse askStatus(CardConnector connector, Scp02Info scp02Info) {
        GetStatusSession getStatusSession = new GetStatusSession(scp02Info);
        connector.runSession(getStatusSession);
        return getStatusSession.getStatusResponse();
    }
}
