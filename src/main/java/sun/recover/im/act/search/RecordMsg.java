package sun.recover.im.act.search;

/**
 * A chat-record search hit: one chat (id, name, icon) with the matching message, or the number of
 * matching messages and their ids.
 */
public class RecordMsg {

    String id, name, msg, msgid, icon;
    int count;

    public RecordMsg(String id, String name, String msg, String msgid, String icon) {
        this.id = id;
        this.name = name;
        this.msg = msg;
        this.msgid = msgid;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountAdd() {
        count++;
    }

    /** Adds one more matching message id, comma-separated. */
    public void appendMsg(String msgId) {
        msgid = msgid == null || msgid.isEmpty() ? msgId : msgid + "," + msgId;
    }
}
