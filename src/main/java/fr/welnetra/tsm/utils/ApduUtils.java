/*
 * Static helpers for APDUs. One cuts a hex string into chunks of at most MAX_SIZE_SMS bytes each,
 * and the other copies a command's bytes after its first two.
 */
package fr.welnetra.tsm.utils;

import java.util.ArrayList;
import java.util.List;

public final class ApduUtils {

    private ApduUtils() {
    }

    private static final int INS_OFFSET = 1;

    public static final int MAX_SIZE_SMS = 124;

    public static String[] splitPacket(String apdu) {
        String[] output = null;
        if (apdu != null) {
            int i = 0;
            List<String> out = new ArrayList<>();
            while (i < apdu.length()) {
                // The 248 matches 2 * MAX_SIZE_SMS hex characters, which is 124 bytes. For
                // example, a 600-character string yields chunks of 248, 248 and 104. Null input
                // returns null, and zero-length input returns an empty array.
                if (i + 248 <= apdu.length())
                    out.add(apdu.substring(i, i + (2 * MAX_SIZE_SMS)));
                else
                    out.add(apdu.substring(i));
                i += 2 * MAX_SIZE_SMS;

            }
            output = out.toArray(new String[out.size()]);
        }
        return output;
    }

    public static byte[] getDataToTokenize(byte[] command) {
        byte[] dataToTokenize = null;
        // Returns null for commands of two bytes or fewer. Otherwise it drops the bytes at indexes
        // 0 and 1, which is up to and including INS_OFFSET.
        if (command.length > INS_OFFSET + 1) {
            dataToTokenize = new byte[command.length - (INS_OFFSET + 1)];
            System.arraycopy(command, INS_OFFSET + 1, dataToTokenize, 0, command.length - (INS_OFFSET + 1));
        }
        return dataToTokenize;

    }
}
