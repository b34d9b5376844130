package sun.subaux.im.msg;

import sun.subaux.im.ParseTxtFromFile;

/**
 * 消息头
 */
public class ImHead {

    public static byte[] getHeadMessageBytes(short cmd, short lenth) {
        byte[] bytes = new byte[10];
        byte[] isun = ParseTxtFromFile.toLH((int) 1097745780);//magic 4
        System.arraycopy(isun, 0, bytes, 0, isun.length);
        byte[] iversion = ParseTxtFromFile.toLH(cmd);//cmd 2
        System.arraycopy(iversion, 0, bytes, 4, iversion.length);
        byte[] ilenth = ParseTxtFromFile.toLH(lenth);//lenth  2
        System.arraycopy(ilenth, 0, bytes, 6, ilenth.length);

        return bytes;
    }

}
