/*
 * Deprecated static conversions between hex strings, bytes, ints, version strings and UTF-8 text,
 * most of them delegating to Octet and Octets.
 */
package fr.welnetra.tsm.utils;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.io.UnsupportedEncodingException;

@Deprecated
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static byte[] hex2byte(String hexString) {
        if (hexString == null)
            return null;
        // When the third character is ':', the input is treated as colon-separated pairs, and the
        // length plus 1 must be divisible by 3 ("AB:CD" is 5 characters, giving 6). Otherwise the
        // length must be even. A bad length returns null instead of throwing.
        if (hexString.length() > 2 && hexString.charAt(2) == ':'){
            if ((hexString.length() + 1) % 3 != 0)
                return null;
        } else {
            if (hexString.length() % 2 != 0)
                return null;
        }

        return Octets.createOctets(hexString).toBytes();
    }

    public static String toHexString(byte b) {
        return new Octet(b).toString();
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null)
            return null;
        return Octets.createOctets(bytes).toString("");
    }

    public static byte[] formatVersion(String version) {
        // The class keeps only digits, dots, '|' and '^'. Each dot-separated part is then parsed
        // as hex, so "1.10" gives 0x01, 0x10. An empty part such as in "1..2" throws
        // NumberFormatException.
        version = version.replaceAll("[^0-9||^.]", "");
        String[] array = version.split("[.]");
        byte[] bytes = new byte[array.length];
        for (int index = 0; index < array.length; index++) {
            bytes[index] = (byte) Short.parseShort(array[index], 16);
        }
        return bytes;
    }

    public static String toHexString(int data) {
        // Upper-case hex without leading zeros. Negative values print as 32-bit two's complement,
        // so -1 gives FFFFFFFF.
        return Integer.toHexString(data).toUpperCase();
    }

    public static String toHexString(String data) {
        String hexData = null;
        if (data != null) {
            // Null input stays null. Other text is hex-encoded from its UTF-8 bytes, so "A" gives
            // "41".
            if ("".equals(data)) {
                hexData = "";
            } else {
                try {
                    hexData = toHexString(data.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // leave hexData null
                }
            }
        }
        return hexData;
    }

}
