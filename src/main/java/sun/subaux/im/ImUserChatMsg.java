/*
 * Mutable holder for a one-to-one chat message: numeric sender and receiver ids, a string message
 * id, a one-byte type and the text.
 */
package sun.subaux.im;

/**
 * 私聊消息（旧协议）
 */
public class ImUserChatMsg {
    private int fromId;
    private int toId;
    private String msgId;
    /**
     * A Java byte is signed, so type codes above 127 read back negative; mask with 0xff to compare
     * them as unsigned.
     */
    private byte type;
    private String msg;

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
