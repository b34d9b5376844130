/*
 * Represents one entry in a conversation list for a chat identified by name: latest message text
 * and time, unread count, pinned, read and do-not-disturb flags, and sender details. It is
 * Parcelable so entries can be passed between Android components. isPlaySound reads stored entries
 * through SQLiteUtils to decide whether an incoming message makes a sound.
 */
package sun.recover.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.utils.SoundUtils;
import sun.subaux.sqlite.SQLiteUtils;

public class HomeMsg  implements Parcelable {


        /**
         * name is the identity of the entry: equals and hashCode use only this field.
         */
        String  name;
    String  msgId;


    String msg;


    String type;
    long time;



    int msgUnRead;
    boolean isStick;
    boolean isRead;


    String fromName;
    String fromIcon;

    int chatType;

    int isMe;
    boolean noDisturb;

    String chatRoomName;//群组名称

    public boolean isHasMe() {
        return isHasMe;
    }

    public void setHasMe(boolean hasMe) {
        isHasMe = hasMe;
    }

    /**
     * Starts false, and setMsgUnRead clears it again whenever the unread count is set to zero.
     */
    boolean isHasMe= false;

    public String getChatRoomName() {
        return chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public void setFromIcon(String fromIcon) {
        this.fromIcon = fromIcon;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }


    /**
     * Entries are equal when their names are equal or both null, and all other fields are ignored.
     * A HashSet or List.contains therefore treats a refreshed entry for the same chat as the
     * existing one. hashCode uses the same field so the two stay consistent.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HomeMsg)) return false;
       HomeMsg e = (HomeMsg) obj;
        return name == null ? e.name == null : name.equals(e.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String getName() {
        return name;

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgUnRead() {
        return msgUnRead;
    }

    public void setMsgUnRead(int msgUnRead) {


        // Setting the count to 0 also clears isHasMe, so a fully read entry keeps no leftover
        // flag; a nonzero value leaves the flag as it was.
        if (msgUnRead==0){
            isHasMe=false;

        }
        this.msgUnRead = msgUnRead;
    }
    /**
     * Adds one to the unread count, so 3 becomes 4, without touching isHasMe.
     */
    public void setMsgUnReadadd(){
        this.msgUnRead=msgUnRead+1;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setStick(boolean stick) {
        isStick = stick;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }



    public HomeMsg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The label reads RxMsg, and chatRoomName and isHasMe are left out, so log output does not
        // show those two fields.
        return "RxMsg{" +
                "name='" + name + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msg='" + msg + '\'' +
                ", fromName='" + fromName + '\'' +
                ", fromIcon='" + fromIcon + '\'' +
                ", isMe=" + isMe +
                ", type='" + type + '\'' +
                ", chatType=" + chatType +
                ", time=" + time +
                ", msgUnRead=" + msgUnRead +
                ", isStick=" + isStick +
                ", isRead=" + isRead +
                ", noDisturb=" + noDisturb +
                '}';
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }


    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }



    /**
     * Field order must match the Parcel constructor exactly. Each of the four booleans is written
     * as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(msgId);
        dest.writeString(msg);
        dest.writeString(type);
        dest.writeLong(time);
        dest.writeInt(msgUnRead);
        dest.writeByte((byte) (isStick ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeInt(chatType);
        dest.writeInt(isMe);
        dest.writeByte((byte) (noDisturb ? 1 : 0));
        dest.writeString(fromName);
        dest.writeString(fromIcon);
        dest.writeString(chatRoomName);
        dest.writeByte((byte) (isHasMe ? 1 : 0));
    }

    public static final Creator<HomeMsg> CREATOR = new Creator<HomeMsg>() {
        @Override
        public HomeMsg createFromParcel(Parcel in) {
            return new HomeMsg(in);
        }

        @Override
        public HomeMsg[] newArray(int size) {
            return new HomeMsg[size];
        }
    };

    /**
     * Reads fields back in writeToParcel order, treating any nonzero byte as true.
     */
    protected HomeMsg(Parcel in) {
        name = in.readString();
        msgId = in.readString();
        msg = in.readString();
        type = in.readString();
        time = in.readLong();
        msgUnRead = in.readInt();
        isStick = in.readByte() != 0;
        isRead = in.readByte() != 0;
        chatType = in.readInt();
        isMe = in.readInt();
        noDisturb = in.readByte() != 0;
        fromName = in.readString();
        fromIcon = in.readString();
        chatRoomName = in.readString();
        isHasMe= in.readByte() != 0;
    }

    /**
     * Looks up stored entries whose name column equals name and plays the "di" sound only when the
     * first match is not set to do-not-disturb. No match, whether a null or an empty list, means
     * no sound. Any exception from the query or the sound call is printed and otherwise ignored,
     * so the caller never sees it.
     */
    public static void isPlaySound(String name){

try {
    List<HomeMsg> list= SQLiteUtils.qureyData(HomeMsg.class,"name",name);
    if (list==null)
        return;
    if (list.size()==0)
        return;

    if (!list.get(0).isNoDisturb())
        SoundUtils.soundPool().play("di");

}catch (Exception e){e.printStackTrace();}
        }
}
