/*
 * Builds the 10-byte frame header. The magic value from ImConstants.FLAG goes at offset 0, the
 * command at offset 4 and the body length at offset 6.
 */
package sun.subaux.im.msg;

import sun.subaux.im.LittleEndianBytes;
import sun.subaux.im.constants.ImConstants;

/**
 * 消息头
 */
public class ImHead {

    public static byte[] getHeadMessageBytes(short cmd, short lenth) {
        // Nothing writes bytes 8 and 9, so they stay zero.
        byte[] bytes = new byte[10];
        byte[] magicBytes = LittleEndianBytes.toLH(ImConstants.FLAG);//magic 4
        System.arraycopy(magicBytes, 0, bytes, 0, magicBytes.length);
        byte[] cmdBytes = LittleEndianBytes.toLH(cmd);//cmd 2
        System.arraycopy(cmdBytes, 0, bytes, 4, cmdBytes.length);
        byte[] ilenth = LittleEndianBytes.toLH(lenth);//lenth  2
        System.arraycopy(ilenth, 0, bytes, 6, ilenth.length);

        return bytes;
    }

}
