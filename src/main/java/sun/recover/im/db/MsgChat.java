/*
 * Represents one conversation entry in a chat list, either a person or a group, keyed by a long
 * id. It carries the last message, time, unread count and flags. It is Parcelable, and its static
 * helpers read and write rows through SQLiteUtils matched on "id". The factory methods build a new
 * entry from a BeanGroup or USer with no unread messages and the current time.
 */
package sun.recover.im.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.utils.UtilsTime;
import sun.subaux.sqlite.SQLiteUtils;

public class MsgChat implements Parcelable {

    long id;
    String name,msg,draft,tagName,otherMsg;
    long time;
    int type,msgSendStatus;
    boolean noDisturb,isRroup,isStick,isFail;
    int msgCount = 0;
    boolean msgIsMe = false;

    public MsgChat() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. noDisturb and msgSendStatus are
     * not parcelled, so they come back as false and 0.
     */
    protected MsgChat(Parcel in) {
        id = in.readLong();
        name = in.readString();
        time = in.readLong();
        msg = in.readString();
        type = in.readInt();
        draft = in.readString();
        isRroup = in.readByte() != 0;
        msgCount = in.readInt();
        isStick = in.readByte() != 0;
        msgIsMe = in.readByte() != 0;
        isFail = in.readByte() != 0;
        tagName = in.readString();
        otherMsg = in.readString();
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    /**
     * The Parcelable contract needs this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MsgChat> CREATOR = new Creator<MsgChat>() {
        @Override
        public MsgChat createFromParcel(Parcel in) {
            return new MsgChat(in);
        }

        @Override
        public MsgChat[] newArray(int size) {
            return new MsgChat[size];
        }
    };

    public static MsgChat getBeanGroupMsgChat(BeanGroup group){
        MsgChat chat = new MsgChat();
        chat.setName(group.getName());
        // The group's pk must be a decimal number within long range, or Long.valueOf throws
        // NumberFormatException.
        chat.setId(Long.valueOf(group.getPk()).longValue());
        chat.setRroup(true);
        chat.setMsgCount(0);
        // msgIsMe true with an empty message marks a freshly opened chat, and upAddUnread leaves
        // the unread count alone for such entries.
        chat.setMsgIsMe(true);
        chat.setMsg("");
        chat.setTime(UtilsTime.getSystemTime());
        return  chat;
    }

    public static MsgChat getUSerMsgChat(USer group){
        MsgChat chat = new MsgChat();
        chat.setMsgIsMe(true);
        chat.setMsg("");
        chat.setName(group.getRealName());
        // The same numeric rule applies to the user id: a non-numeric userId throws here.
        chat.setId(Long.valueOf(group.getUserId()).longValue());
        chat.setRroup(false);
        chat.setMsgCount(0);
        chat.setTime(UtilsTime.getSystemTime());
        return  chat;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        return "MsgChat{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time=" + time +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                ", draft='" + draft + '\'' +
                ", noDisturb=" + noDisturb +
                ", isRroup=" + isRroup +
                ", msgCount=" + msgCount +
                ", isStick=" + isStick +
                ", msgIsMe=" + msgIsMe +
                ", isFail=" + isFail +
                ", msgSendStatus=" + msgSendStatus +
                '}';
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public int getMsgSendStatus() {
        return msgSendStatus;
    }

    /**
     * Returns the same value as getMsgSendStatus.
     */
    public int isMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public boolean isFail() {
        return isFail;
    }

    public void setFail(boolean fail) {
        isFail = fail;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isMsgIsMe() {
        return msgIsMe;
    }

    public void setMsgIsMe(boolean msgIsMe) {
        this.msgIsMe = msgIsMe;
    }



    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality depends on id alone. The argument must be a non-null MsgChat, because it is
        // cast and dereferenced without checks.
        MsgChat chat = (MsgChat) obj;
        return this.getId() == chat.getId();

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * For types 1 to 5 the placeholder label overwrites the msg field itself, so the label is what
     * gets parcelled or saved afterwards. Any other type returns msg unchanged.
     */
    public String getMsg() {
        // non-text message types show a placeholder label
        if (this.getType()==4){
            this.setMsg("[文件]");
        }else if (this.getType()==3){
            this.setMsg("[视频]");
        }else if (this.getType()==1){
            this.setMsg("[图片]");
        }else if (this.getType()==2){
            this.setMsg("[语音]");
        }else if (this.getType()==5){
            this.setMsg("[地图]");
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRroup() {
        return isRroup;
    }

    public void setRroup(boolean rroup) {
        isRroup = rroup;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setStick(boolean stick) {
        isStick = stick;
    }



    //获取 chat 表

    public static void upAddMsgChat(MsgChat chat){
        // Rows are matched on the id column, and upAddUnread also saves through this method.
        SQLiteUtils.updateItem(chat, "id", chat.getId());
    }

    /** Stores a conversation's row while no list holds it, with the unread count that the list would give it. */
    public static void upAddUnread(MsgChat chat){
        // Looks up the stored row with the same id so its unread count can be carried forward.
        MsgChat old = getMsgChatId("" + chat.getId());
        if (!chat.isMsgIsMe()) {
            // Incoming messages raise the count: a missing or failed stored row restarts it at 1,
            // and otherwise it is the old count plus one, so a stored 3 gives 4. Outgoing entries
            // keep the count chat already has.
            chat.setMsgCount(old == null || old.isFail() ? 1 : old.getMsgCount() + 1);
        }
        upAddMsgChat(chat);
    }

    public static MsgChat getMsgChatId(String id){
         // The id is matched as a string against the id column.
         List<MsgChat> list = SQLiteUtils.qureyData(MsgChat.class,"id",id);
         if (list==null){
             return null;
         }
         if (list.size()>0){
             // If several rows share the id, only the first is returned.
             return list.get(0);
         }
         return null;
    }

    public static void delId(String id){
        SQLiteUtils.deleteItem(MsgChat.class,"id",id);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly, so any new field goes at the
        // same position in both.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeString(msg);
        dest.writeInt(type);
        dest.writeString(draft);
        dest.writeByte((byte) (isRroup ? 1 : 0));
        dest.writeInt(msgCount);
        dest.writeByte((byte) (isStick ? 1 : 0));
        dest.writeByte((byte) (msgIsMe ? 1 : 0));
        dest.writeByte((byte) (isFail ? 1 : 0));
        dest.writeString(tagName);
        dest.writeString(otherMsg);
    }
}
