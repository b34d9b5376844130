/*
 * Builds and parses the byte frame for one chat message. The static builder copies the HeadPojo
 * header to offset 0, then writes the type byte, data length, team id and UTF-8 text at fixed
 * offsets from 61. The static parser reads the same fields from a body whose offset 0 is frame
 * offset 61. Both methods must keep these offsets in step.
 */
package sun.subaux.im;

public class ChatData {
    public static final int TYPE_NORMARL = 0;
    public static final int TYPE_TO_MANAGER = 1;
    public static final int TYPE_TO_PUBBLIC = 2;
    public static final int TYPE_FROM_MANAGER = 3;
    public static final int TYPE_FROM_PUBBLIC = 4;
    private int uiTeamId;
    private int uiDataLen;
    private byte ch_Data;
    private byte dataType;
    private String chData;

    public int getUiTeamId() {
        return uiTeamId;
    }

    public void setUiTeamId(int uiTeamId) {
        this.uiTeamId = uiTeamId;
    }

    public int getUiDataLen() {
        return uiDataLen;
    }

    public void setUiDataLen(int uiDataLen) {
        this.uiDataLen = uiDataLen;
    }

    public String getChData() {
        return chData;
    }

    public void setChData(String chData) {
        this.chData = chData;
    }

    public byte getDataType() {
        return dataType;
    }

    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }


    /**
     * The frame is msgLen + 77 bytes: 71 bytes before the text, then 6 trailing bytes left zero.
     * The header length is set to msgLen + 10, which covers the fields and text after offset 61.
     * For example, a 5-byte text gives an 82-byte frame with a header length of 15.
     */
    public static byte[] getChatData(HeadPojo headPojo, ChatData chatData) {
        byte[] message = null;
        try {
            //utf-8 长度 3 为汉字  其余为 1 特殊符号
            message = chatData.getChData().getBytes("UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        int msgLen = message.length;
        byte[] b = new byte[msgLen + 77];
        // Must come before getHeadInfo, which produces the header bytes copied below.
        headPojo.setUsLength((short) (msgLen + 10));
        byte[] temp = HeadPojo.getHeadInfo(headPojo);
        System.arraycopy(temp, 0, b, 0, temp.length);
        //开始设置变长字段
        int pos = 61;
        //1.dataType
        temp = LittleEndianBytes.toLH(chatData.getDataType());
        System.arraycopy(temp, 0, b, pos, temp.length);
        // 4. Uidatalen
        pos += 1;
        temp = LittleEndianBytes.toLH(chatData.getUiDataLen());
        System.arraycopy(temp, 0, b, pos, temp.length);
        // 4.UiTeamId
        pos += 4;
        temp = LittleEndianBytes.toLH(chatData.getUiTeamId());
        System.arraycopy(temp, 0, b, pos, temp.length);
        //4.chdata
        pos = 71;
        System.arraycopy(message, 0, b, pos, msgLen);
        return b;
    }

    /**
     * Reads the type at 0, the length at 1..4 and the team id at 5..8, skips byte 9, and decodes
     * the text from 10 to the end of the array. A null array or one under 10 bytes returns null.
     */
    public static ChatData getChatData(byte[] b) {
        ChatData chatData = null;
        if (b != null && b.length >= 10) {
            chatData = new ChatData();
            chatData.setDataType(b[0]);
            //uiDataLen
            byte[] temp = new byte[4];
            System.arraycopy(b, 1, temp, 0, 4);
            chatData.setUiDataLen(LittleEndianBytes.lBytesToInt(temp));
            //uiTeamId
            byte[] temp1 = new byte[4];
            System.arraycopy(b, 5, temp1, 0, temp1.length);
            chatData.setUiTeamId(LittleEndianBytes.lBytesToInt(temp1));

            String szChData = LittleEndianBytes.lBytesToString(b, 10, b.length - 10, "UTF-8");
            chatData.setChData(szChData);
        }
        return chatData;
    }

    @Override
    public String toString() {
        return "ChatData{" +
                "dataType=" + dataType +
                ", uiDataLen=" + uiDataLen +
                ", uiTeamId=" + uiTeamId +
                ", chData='" + chData + '\'' +
                '}';
    }
}
