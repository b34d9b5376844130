/*
 * Converts ints and shorts to and from little-endian byte arrays and reads zero-terminated strings
 * out of a byte buffer.
 */
package sun.subaux.im;

import java.nio.charset.Charset;

/**
 * 字节序转换：报文头和包体里的数值都是小端（低位在前，low-high）。
 */
public class LittleEndianBytes {

    /** int 转 4 个字节，低位在前 */
    public static byte[] toLH(int n) {
        byte[] b = new byte[4];
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /** short 转 2 个字节，低位在前 */
    public static byte[] toLH(short n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }

    /** 2 个小端字节转 short；不足 2 个字节时缺的高位按 0 算 */
    public static short lBytesToShort(byte[] b) {
        if (b == null || b.length == 0) {
            return 0;
        }
        // Masking with 0xff stops sign extension; {0x34, 0x12} gives 0x1234.
        int high = b.length > 1 ? b[1] & 0xff : 0;
        return (short) (high << 8 | b[0] & 0xff);
    }

    /** 4 个小端字节转 int */
    public static int lBytesToInt(byte[] b) {
        int s = 0;
        // Walks from the highest available byte down, so shorter arrays are zero-extended, bytes
        // past index 3 are ignored, and a null array throws.
        for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
            s = s << 8 | b[i] & 0xff;
        }
        return s;
    }

    /** 按编码取一段字节为字符串，遇到 0 结束 */
    public static String lBytesToString(byte[] b, int off, int len, String charset) {
        int end = off;
        // Stops at the first zero byte, after len bytes, or at the array end, whichever comes
        // first.
        while (end < off + len && end < b.length && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, Charset.forName(charset));
    }
}
