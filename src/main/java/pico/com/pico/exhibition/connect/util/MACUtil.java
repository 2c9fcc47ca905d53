/*
 * Puts a colon between every two characters of a MAC string; an odd length leaves a one-character
 * last group, as "ABC" gives "AB:C", and empty input gives an empty string.
 */
package pico.com.pico.exhibition.connect.util;

/**
 * MAC address text helpers.
 */
public class MACUtil {

    /**
     * "AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF", the form BluetoothDevice.getAddress() uses.
     */
    public static String addressAddColon(String mac) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                buf.append(':');
            }
            buf.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return buf.toString();
    }
}
