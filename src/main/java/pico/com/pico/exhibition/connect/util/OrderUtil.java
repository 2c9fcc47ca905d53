/*
 * Builds byte command frames. Each frame starts with 0x78 0x74, then a command byte, then 0x01 for
 * the two read methods or 0x02 for all others, followed by any payload. Times are packed as four
 * big-endian bytes, and a card's length as two.
 */
package pico.com.pico.exhibition.connect.util;

public class OrderUtil {
    public static byte[] setTime(long time) {
        byte[] offset = new byte[4];
        // Only the low 32 bits of time are kept, with the most significant byte first: 0x12345678
        // gives offset 12 34 56 78.
        offset[3] = (byte) (time & 0xFF);
        offset[2] = (byte) ((time >> 8) & 0xFF);
        offset[1] = (byte) ((time >> 16) & 0xFF);
        offset[0] = (byte) ((time >> 24) & 0xFF);
        return new byte[]{0x78, 0x74, 0x04, 0x02, offset[0], offset[1], offset[2], offset[3]};
    }

    public static byte[] readTime() {
        return new byte[]{0x78, 0x74, 0x04, 0x01};
    }

    public static byte[] readAllBusinessCard() {
        return new byte[]{0x78, 0x74, 0x01, 0x01};
    }

    public static byte[] writeTimer(int id, long time) {
        // The time is packed in the same four-byte big-endian way as in setTime.
        byte[] offset = new byte[4];
        offset[3] = (byte) (time & 0xFF);
        offset[2] = (byte) ((time >> 8) & 0xFF);
        offset[1] = (byte) ((time >> 16) & 0xFF);
        offset[0] = (byte) ((time >> 24) & 0xFF);
        // The id is cast to one byte, so only its low 8 bits survive; 300 is sent as 44.
        return new byte[]{0x78, 0x74, 0x07, 0x02, (byte) id, offset[0], offset[1], offset[2], offset[3]};
    }

    public static byte[] deleteTimer(int id) {
        return new byte[]{0x78, 0x74, 0x08, 0x02, (byte) id};
    }

    public static byte[] clearTimer() {
        return new byte[]{0x78, 0x74, 0x09, 0x02};
    }

    public static byte[] deleteAllBusinessCard() {
        return new byte[]{0x78, 0x74, 0x02, 0x02};
    }

    public static byte[] updateSelfBusinessCard(byte[] card) {
        // The length is two big-endian bytes. Above 65535 only the low 16 bits remain, so 70000 is
        // sent as 0x11 0x70. A null card throws NullPointerException here.
        byte[] length = new byte[]{(byte) (card.length >> 8), (byte) (card.length & 0xff)};
        byte[] header = new byte[]{0x78, 0x74, 0x03, 0x02, length[0], length[1]};
        byte[] result = new byte[card.length + header.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(card, 0, result, header.length, card.length);
        return result;
    }
}
