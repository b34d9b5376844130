/*
 * Holds the fields of a 67-byte packet header and converts between them and bytes. getHeadInfo
 * writes each field at a fixed offset, and getHeadPojo reads the same offsets back, so the two
 * must change together. The layout is: mark, version, format and status at 0–3; sender at 4;
 * receiver at 8; a 37-byte message ID at 12; command at 49; length at 51; timestamp at 53;
 * reserved at 57. getHeartBeta and setHead fill specific headers before encoding, and LoginPojo
 * reuses getHeadInfo for the front of its packet.
 */
package sun.subaux.im;

import android.util.Log;

import sun.subaux.oknet.util.LogUtils;

public class HeadPojo  {

    private byte ucMark;
    private byte ucVer;
    private byte ucFormat;
    private byte ucStatus;
    private int uiSenderID;
    private int uiRecverID;
    /**
     * Kept as a string; on the wire it fills the fixed 37-byte slot at offset 12, zero-padded or
     * cut.
     */
    private String uiMsgID;
    private short ucCmdID;
    /**
     * Body length in bytes after the header; heartbeats and replies built here use 0.
     */
    private short usLength;
    private int uiTimeStamp;
    private int uiReserved;


    public HeadPojo() {

    }

    public void setUcMark(byte ucMark) {
        this.ucMark = ucMark;
    }

    public void setUcVer(byte ucVer) {
        this.ucVer = ucVer;
    }

    public void setUcFormat(byte ucFormat) {
        this.ucFormat = ucFormat;
    }

    public void setUcStatus(byte ucStatus) {
        this.ucStatus = ucStatus;
    }


    public void setUiSenderID(int uiSenderID) {
        this.uiSenderID = uiSenderID;
    }

    public void setUiRecverID(int uiRecverID) {
        this.uiRecverID = uiRecverID;
    }

    public void setUiMsgID(String uiMsgID) {
        this.uiMsgID = uiMsgID;
    }

    public void setUcCmdID(short ucCmdID) {
        this.ucCmdID = ucCmdID;
    }

    public void setUsLength(short usLength) {
        this.usLength = usLength;
    }

    public void setUiTimeStamp(int uiTimeStamp) {
        this.uiTimeStamp = uiTimeStamp;
    }

    public void setUiReserved(int uiReserved) {
        this.uiReserved = uiReserved;
    }


    public byte getUcMark() {
        return ucMark;
    }

    public byte getUcVer() {
        return ucVer;
    }

    public byte getUcFormat() {
        return ucFormat;
    }

    public byte getUcStatus() {
        return ucStatus;
    }


    public int getUiSenderID() {
        return uiSenderID;
    }

    public int getUiRecverID() {
        return uiRecverID;
    }

    public String getUiMsgID() {
        return uiMsgID;
    }

    public short getUcCmdID() {
        return ucCmdID;
    }

    public short getUsLength() {
        return usLength;
    }

    public int getUiTimeStamp() {
        return uiTimeStamp;
    }

    public int getUiReserved() {
        return uiReserved;
    }

    /**
     * Sets only sender, version, message ID, command and a zero length, so mark, format, status,
     * receiver and timestamp keep their default 0. A null userId throws when it is unboxed for
     * setUiSenderID.
     */
    public static byte[] getHeartBeta(Integer userId) {
        HeadPojo headPojo = new HeadPojo();
        headPojo.setUiSenderID(userId);
        headPojo.setUcVer((byte) 0xc);
        headPojo.setUiMsgID(TimeUtils.getCurrentTimeAndRandom());
        byte cmdid = 0x15;
        headPojo.setUcCmdID((short) cmdid);
        byte uiReserved = 0;
        headPojo.setUiReserved(uiReserved);
        headPojo.setUsLength((short) 0);
        Log.i("HeadPojo", "MessageService 发送心跳的- 头信息：" + headPojo.toString());
        return getHeadInfo(headPojo);
    }



    /**
     * Needs at least 61 bytes in b; a shorter array makes one of the arraycopy calls throw
     * ArrayIndexOutOfBoundsException.
     */
    public static HeadPojo getHeadPojo(byte[] b,boolean v) {
        final HeadPojo headPojo = new HeadPojo();
        headPojo.setUcMark(b[0]);
        headPojo.setUcVer(b[1]);
        headPojo.setUcFormat(b[2]);
        headPojo.setUcStatus(b[3]);

        byte[] sends = new byte[4];
        System.arraycopy(b, 4, sends, 0 , sends.length);
        headPojo.setUiSenderID(LittleEndianBytes.lBytesToInt(sends));

        byte[] recvers= new byte[4];
        System.arraycopy(b, 8, recvers, 0 , recvers.length);
        headPojo.setUiRecverID(LittleEndianBytes.lBytesToInt(recvers));

        // The ID slot runs from 12 to 48, and ByteToString stops at the first zero byte, so a
        // short ID written by getHeadInfo comes back without its padding.
        int msglen = 37;
        byte[] msgs= new byte[msglen];
        System.arraycopy(b, 12, msgs, 0, msglen);
        for (int i = 0; i < msgs.length;i++){
            msgs[i] = b[i+12];
        }
        String s = ByteToString(msgs);
        headPojo.setUiMsgID(s);

        byte[] cmds= new byte[2];
        // Offsets continue directly after the 37-byte ID: 12 + 37 = 49 for the command, then 51
        // for the length.
        System.arraycopy(b, 49, cmds, 0 , 2);
        headPojo.setUcCmdID(LittleEndianBytes.lBytesToShort(cmds));

        byte[] usLength= new byte[2];
        System.arraycopy(b, 51, usLength, 0 , usLength.length);
        headPojo.setUsLength(LittleEndianBytes.lBytesToShort(usLength));


        byte[] uiTimeStamp= new byte[4];
        System.arraycopy(b, 53, uiTimeStamp, 0 , uiTimeStamp.length);
        headPojo.setUiTimeStamp(LittleEndianBytes.lBytesToInt(uiTimeStamp));

        byte[] uiReserved= new byte[4];
        System.arraycopy(b, 57, uiReserved, 0 , uiReserved.length);
        headPojo.setUiReserved(LittleEndianBytes.lBytesToInt(uiReserved));
        LogUtils.i("解析包头信息： ", "getHeadPojo: " + b.length + "   "
                + headPojo.toString());
        return headPojo;
    }

    /**
     * Returns a 67-byte buffer laid out at the same offsets that getHeadPojo reads. Bytes 61 to 66
     * stay zero.
     */
    public static byte[] getHeadInfo(HeadPojo headPojo) {
        byte[] b = new byte[67];

        byte[] temp = new byte[57];
        System.arraycopy(temp, 0, b, 0, temp.length);
        b[0] = headPojo.getUcMark();
        b[1] = headPojo.getUcVer();
        b[2] = headPojo.getUcFormat();
        b[3] = headPojo.getUcStatus();
        putLH(b, 4, headPojo.getUiSenderID(), 4);
        putLH(b, 8, headPojo.getUiRecverID(), 4);
        if (headPojo.getUiMsgID() != null) {
            byte[] msg = headPojo.getUiMsgID().getBytes();
            // getBytes uses the platform default charset. An ID longer than 37 bytes is cut, and a
            // shorter one leaves zeros that end the string when it is read back.
            System.arraycopy(msg, 0, b, 12, Math.min(msg.length, 37));
        }
        // Fields are written out of offset order, but each goes to its own byte range, so the
        // order does not matter.
        putLH(b, 53, headPojo.getUiTimeStamp(), 4);

        byte[] xd = new byte[4];
        putLH(b, 57, headPojo.getUiReserved(), xd.length);

        // The short is widened to int before putLH, but only its two low bytes are written, so a
        // negative command or length round-trips as the same two bytes.
        putLH(b, 49, headPojo.getUcCmdID(), 2);

        putLH(b, 51, headPojo.getUsLength(), 2);

        temp = new byte[2];
        System.arraycopy(temp, 0, b, 65, temp.length);



        return b;
    }

    /**
     * Writes the n low bytes of value, least significant first. For example, value 0x01020304 with
     * off 4 and n 4 gives b[4..7] = 04 03 02 01. Higher bytes are dropped, and off + n must not
     * exceed b.length.
     */
    private static void putLH(byte[] b, int off, int value, int n) {
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) (value >> (8 * i));
        }
    }

    //Byte数组转字符串
    public static  String ByteToString(byte[] bytes){
        StringBuilder strBuilder=new StringBuilder();
        for(int i=0;i<bytes.length;i++){
            if(bytes[i]!=0) strBuilder.append((char)bytes[i]);
            else break;
        }
        return strBuilder.toString();
    }

    @Override
    public String toString() {
        return "HeadPojo{" +
                "ucMark=" + ucMark +
                ", ucVer=" + ucVer +
                ", ucFormat=" + ucFormat +
                ", ucStatus=" + ucStatus +
                ", uiSenderID=" + uiSenderID +
                ", uiRecverID=" + uiRecverID +
                ", uiMsgID=" + uiMsgID +
                ", ucCmdID=" + ucCmdID +
                ", usLength=" + usLength +
                ", uiTimeStamp=" + uiTimeStamp +
                ", uiReserved=" + uiReserved +
                '}';
    }

    /**
     * Uses only the first 67 bytes of ret, so a packet with a body can be passed whole; a ret
     * shorter than 67 bytes throws.
     */
    public static HeadPojo getHeadPojo(byte[] ret) {
        byte[] retbyte =new byte[67];
        System.arraycopy(ret, 0, retbyte, 0 , retbyte.length);
        return getHeadPojo(retbyte,false);
    }

    /**
     * Builds a reply header by swapping sender and receiver: sender 5 and receiver 9 become sender
     * 9 and receiver 5. The length is reset to 0, reserved stays 0, and the other fields are
     * copied.
     */
    public static HeadPojo setHead(HeadPojo headPojo) {
        HeadPojo headPojo1 = new HeadPojo();
        headPojo1.setUcStatus(headPojo.getUcStatus());
        headPojo1.setUsLength((short) 0);
        headPojo1.setUiMsgID(headPojo.getUiMsgID());
        headPojo1.setUiTimeStamp(headPojo.getUiTimeStamp());
        headPojo1.setUcVer(headPojo.getUcVer());
        headPojo1.setUcCmdID(headPojo.getUcCmdID());
        headPojo1.setUiSenderID(headPojo.getUiRecverID());
        headPojo1.setUiRecverID(headPojo.getUiSenderID());
        headPojo1.setUcFormat(headPojo.getUcFormat());
        headPojo1.setUcMark(headPojo.getUcMark());
        return headPojo1;
    }
}
