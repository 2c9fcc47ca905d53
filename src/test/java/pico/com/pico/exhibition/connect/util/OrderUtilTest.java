/*
 * Checks OrderUtil's frame builders byte for byte against literal arrays: a timer write, the own
 * card with its length, and the two clear commands that stop after the header.
 */
package pico.com.pico.exhibition.connect.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The card's frames: "xt", command, operation (1 read, 2 write), then the payload big-endian. */
public class OrderUtilTest {

    @Test
    public void aReminderTimerCarriesTheEventIdAndFourTimeBytes() {
        assertArrayEquals(new byte[]{0x78, 0x74, 0x07, 0x02, 0x05, 0x01, 0x02, 0x03, 0x04},
                OrderUtil.writeTimer(5, 0x01020304L));
    }

    @Test
    public void theOwnCardCarriesItsLengthInTwoBytesBeforeTheVCard() {
        byte[] card = new byte[300];
        card[299] = 'Z';
        byte[] frame = OrderUtil.updateSelfBusinessCard(card);
        // 300 is 0x012C, so the length goes out as 0x01 then 0x2C. All 300 card bytes follow
        // unchanged, and the set last byte shows none is cut off.
        assertArrayEquals(new byte[]{0x78, 0x74, 0x03, 0x02, 0x01, 0x2C}, java.util.Arrays.copyOf(frame, 6));
        assertArrayEquals(card, java.util.Arrays.copyOfRange(frame, 6, frame.length));
    }

    @Test
    public void clearCommandsHaveNoPayload() {
        assertArrayEquals(new byte[]{0x78, 0x74, 0x09, 0x02}, OrderUtil.clearTimer());
        assertArrayEquals(new byte[]{0x78, 0x74, 0x02, 0x02}, OrderUtil.deleteAllBusinessCard());
    }
}
