/*
 * Builds headers with ImHead and takes them apart range by range: magic at 0-3, command at 4-5,
 * body length at 6-7 and zeros at 8-9. Each range is checked both as raw bytes and through the
 * LittleEndianBytes readers.
 */
package sun.subaux.im.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import sun.subaux.im.LittleEndianBytes;

/**
 * The IM frame header (10 bytes: magic, command, body length, 2 reserved) is written by ImHead and read back by the
 * LittleEndianBytes helpers, low byte first.
 */
public class ImHeadTest {

    @Test
    public void headerCarriesMagicCommandAndLengthLowByteFirst() {
        byte[] head = ImHead.getHeadMessageBytes((short) 2001, (short) 300);

        assertEquals(10, head.length);
        assertArrayEquals(new byte[]{0x74, 0x45, 0x6E, 0x41}, Arrays.copyOfRange(head, 0, 4));
        // 2001 is 0x07D1, so the low byte 0xD1 comes first and 0x07 second.
        assertArrayEquals(new byte[]{(byte) 0xD1, 0x07}, Arrays.copyOfRange(head, 4, 6));
        // 300 is 0x012C, written as 2C 01.
        assertArrayEquals(new byte[]{0x2C, 0x01}, Arrays.copyOfRange(head, 6, 8));
        assertArrayEquals(new byte[]{0, 0}, Arrays.copyOfRange(head, 8, 10));

        assertEquals(0x416E4574, LittleEndianBytes.lBytesToInt(Arrays.copyOfRange(head, 0, 4)));
        assertEquals(2001, LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 4, 6)));
        assertEquals(300, LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 6, 8)));
    }

    @Test
    public void everyCommandTheAppUsesReadsBack() {
        // 32767 is the largest short, so the last command in the list sits at the top of the
        // signed range and must still read back unchanged.
        for (short cmd : new short[]{1, 2, 5, 6, 7, 501, 502, 1000, 1001, 2000, 2001, 32767}) {
            byte[] head = ImHead.getHeadMessageBytes(cmd, (short) 0);
            assertEquals(cmd, LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 4, 6)));
            assertEquals(0, LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 6, 8)));
        }
    }

    @Test
    public void errorBodyOfTwoOrFewerBytesReadsAsShort() {
        // The 32767 error frame carries its code as 2 bytes ("02 00" = not logged in); a shorter body must not throw.
        assertEquals(2, LittleEndianBytes.lBytesToShort(new byte[]{2, 0}));
        assertEquals(2, LittleEndianBytes.lBytesToShort(new byte[]{2}));
        assertEquals(0, LittleEndianBytes.lBytesToShort(new byte[0]));
    }

    @Test
    public void stringFieldEndsAtItsFirstZeroByte() throws Exception {
        byte[] b = new byte[12];
        byte[] id = "MSG-42".getBytes("UTF-8");
        // The id fills bytes 3 to 8 and bytes 9 to 11 stay zero, so reading 9 bytes from offset 3
        // also takes in three zero bytes, which must not show up in the result.
        System.arraycopy(id, 0, b, 3, id.length);

        assertEquals("MSG-42", LittleEndianBytes.lBytesToString(b, 3, 9, "UTF-8"));
    }
}
