/*
 * Turns each byte into two lowercase hex digits; b & 0xff widens the signed byte -1 to 255,
 * printed ff.
 */
package sun.recover.utils;

public class DataFormatUtil {

    /** 字节数组转十六进制字符串 */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
