/*
 * Stand-in for the card in a PC/SC reader: connects a card stand-in to the virtual reader driver of
 * vsmartcard (vpcd) that pcscd loads, which listens on localhost port 35963. Each message is a
 * 2-byte big-endian length, then either one control byte (0 power off, 1 power on, 2 reset, 4 ask
 * the ATR) or a command APDU; the card answers the ATR or the response APDU.
 */
package standin;

import com.welnoro.card.connection.CardConnection;

import fr.welnetra.binary.Octets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class VpcdBridge implements AutoCloseable {

    /**
     * T=1, with the historical bytes "BADGE".
     */
    public static final String ATR = "3B858001424144474541";

    private static final int PORT = 35963;

    private final CardConnection card;
    private final Socket socket;

    private VpcdBridge(CardConnection card) throws IOException {
        this.card = card;
        this.socket = new Socket("localhost", PORT);
    }

    /**
     * Inserts the card into the virtual reader until the bridge is closed.
     */
    public static VpcdBridge insert(CardConnection card) throws IOException {
        VpcdBridge bridge = new VpcdBridge(card);
        Thread thread = new Thread(bridge::serve, "vpcd bridge");
        thread.setDaemon(true);
        thread.start();
        return bridge;
    }

    private void serve() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream());
             DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            while (true) {
                byte[] message = new byte[in.readUnsignedShort()];
                in.readFully(message);
                Octets answer = answer(message);
                if (answer != null) {
                    out.writeShort(answer.size());
                    out.write(answer.toBytes());
                    out.flush();
                }
            }
        } catch (IOException closed) {
            // the reader went away or the bridge was closed
        }
    }

    private Octets answer(byte[] message) {
        if (message.length != 1) {
            return card.send(Octets.createOctets(message));
        }
        return message[0] == 4 ? Octets.createOctets(ATR) : null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
