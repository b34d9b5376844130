/*
 * Holds one chat message and carries it between Android components as a Parcelable, while static
 * helpers read, update and delete message rows in SQLite through SQLiteUtils. Rows live in one
 * table per conversation, whose name comes from SQLiteUtils.getDbMsgTable(id), and rows are
 * matched on the msgid column. The Parcel constructor and writeToParcel must keep the same field
 * order. equals treats two messages with the same msgId as the same message.
 */
package sun.recover.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.module.BaseStack;
import sun.subaux.sqlite.SQLiteHelper;
import sun.subaux.sqlite.SQLiteUtils;

public class DbMsg implements Parcelable, Cloneable {

    public static final int TX=0;
    public static final int RX=1;

    int type;
    long sendId;
    long receiId;
    long teamId;
    String msg;
    long time;
    int msgType;
    int msgStatus;
    String thumUrl;
    String localUrl;
    String localVideo;
    String sourceUrl;
    String md5Value;
    int msgStandy;
    long mediaTime;
    String msgId;

    @Override
    public String toString() {
        return "DbMsg{" +
                "type=" + type +
                ", sendId=" + sendId +
                ", receiId=" + receiId +
                ", teamId=" + teamId +
                ", msg='" + msg + '\'' +
                ", time=" + time +
                ", msgType=" + msgType +
                ", msgStatus=" + msgStatus +
                ", thumUrl='" + thumUrl + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", localVideo='" + localVideo + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", md5Value='" + md5Value + '\'' +
                ", msgStandy=" + msgStandy +
                ", mediaTime=" + mediaTime +
                ", msgId='" + msgId + '\'' +
                ", isGroup=" + isGroup +
                ", otherMsg='" + otherMsg + '\'' +
                ", voiceRead=" + voiceRead +
                ", msgSendStatus=" + msgSendStatus +
                ", chatType=" + chatType +
                '}';
    }

    public int getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    int msgSendStatus;//发送状态
    int chatType;//聊天类型


    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one side must
     * go at the same position on the other, or every later value is read from the wrong offset.
     * isGroup travels as a byte, and any nonzero byte means true.
     */
    protected DbMsg(Parcel in) {
        type = in.readInt();
        sendId = in.readLong();
        receiId = in.readLong();
        teamId = in.readLong();
        msg = in.readString();
        time = in.readLong();
        msgType = in.readInt();
        msgStatus = in.readInt();
        thumUrl = in.readString();
        localUrl = in.readString();
        localVideo = in.readString();
        sourceUrl = in.readString();
        md5Value = in.readString();
        msgStandy = in.readInt();
        mediaTime = in.readLong();
        msgId = in.readString();
        isGroup = in.readByte() != 0;
        otherMsg = in.readString();
        voiceRead = in.readInt();
        // chatType is read before msgSendStatus, matching writeToParcel; since both are ints,
        // swapping only one side would silently exchange their values.
        chatType = in.readInt();
        msgSendStatus = in.readInt();
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    /**
     * super.clone makes a shallow field-by-field copy. Every field is a primitive or an immutable
     * String, so changing the copy leaves the original untouched. Because the class implements
     * Cloneable, Object.clone will not throw here despite the declared exception.
     */
    @Override
    public DbMsg clone() throws CloneNotSupportedException {
        return (DbMsg) super.clone();
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    public int getVoiceRead() {
        return voiceRead;
    }

    public void setVoiceRead(int voiceRead) {
        this.voiceRead = voiceRead;
    }

    int voiceRead;//语音消息是否查看
    String otherMsg;//其他消息类型 json数据


    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    boolean isGroup;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgStandy() {
        return msgStandy;
    }

    public void setMsgStandy(int msgStandy) {
        this.msgStandy = msgStandy;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(long mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * Unlike the other getters, this one turns a missing thumbnail URL into an empty string so
     * callers need no null check; the field itself still holds null.
     */
    public String getThumUrl() {
        if (thumUrl==null)
            return "";
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendId() {
        return sendId;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public long getReceiId() {
        return receiId;
    }

    public void setReceiId(long receiId) {
        this.receiId = receiId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public DbMsg() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(sendId);
        dest.writeLong(receiId);
        dest.writeLong(teamId);
        dest.writeString(msg);
        dest.writeLong(time);
        dest.writeInt(msgType);
        dest.writeInt(msgStatus);
        dest.writeString(thumUrl);
        dest.writeString(localUrl);
        dest.writeString(localVideo);
        dest.writeString(sourceUrl);
        dest.writeString(md5Value);
        dest.writeInt(msgStandy);
        dest.writeLong(mediaTime);
        dest.writeString(msgId);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeString(otherMsg);
        dest.writeInt(voiceRead);
        dest.writeInt(chatType);
        dest.writeInt(msgSendStatus);
    }

    /**
     * Android calls CREATOR to rebuild DbMsg objects and arrays when unparcelling, for example
     * from an Intent extra.
     */
    public static final Creator<DbMsg> CREATOR = new Creator<DbMsg>() {
        @Override
        public DbMsg createFromParcel(Parcel in) {
            return new DbMsg(in);
        }

        @Override
        public DbMsg[] newArray(int size) {
            return new DbMsg[size];
        }
    };

    /**
     * A null message is ignored; otherwise SQLiteUtils.upItemDbMsg performs the row update.
     */
    public static void upDbMsg(DbMsg dbMsg){
        if (dbMsg==null)
            return;
        SQLiteUtils.upItemDbMsg(dbMsg);
    }
    /**
     * Returns the rows of the conversation table for id whose msgid column equals msgId, exactly
     * as the query returns them.
     */
    public static List<DbMsg> getListDbMsg(String id,String msgId){
        if (id==null){
          // fall back to the id of the current chat
          id=BaseStack.newIntance().getUserChatActId().getId()+"";
            if (id==null)
                return null;
        }
       return SQLiteUtils.qureyDataTable(SQLiteUtils.getDbMsgTable(id),DbMsg.class,"msgid",msgId);

    }

    /**
     * Runs the same query as getListDbMsg but with no fallback for a null id. It returns the first
     * matching row, or null when the query gives null or no rows. If several rows share a msgId,
     * only the first one returned is seen.
     */
    public static DbMsg getDbMsgMsgId(String id,String msgId){

            List<DbMsg> list= SQLiteUtils.qureyDataTable(SQLiteUtils.getDbMsgTable(id),DbMsg.class,"msgid",msgId);
            if (list!=null&&list.size()>0)
            return list.get(0);

            return null;
    }


    /**
     * Loads every row of the conversation table for id.
     */
    public static List<DbMsg> getAllDbMsg(String id){
        return   SQLiteUtils.qureyData(DbMsg.class,SQLiteUtils.getDbMsgTable(id));

    }

    /**
     * Identity is the msgId, so two distinct objects with the same msgId are equal whatever their
     * other fields hold. If the other object has no msgId, only the same instance counts as equal.
     * If only this object lacks one, the result is false, because String.equals(null) is false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof DbMsg))
            return false;
        DbMsg dbMsg= (DbMsg) obj;
        if (dbMsg.getMsgId()==null)
            return dbMsg==this;
        return dbMsg.getMsgId().equals(this.getMsgId());
    }

    /**
     * Unlike the other helpers, this builds the table name as "db" plus id rather than through
     * getDbMsgTable. Any exception, such as a missing table, is printed and reported as false.
     * True only means the statement ran without throwing.
     */
    public static boolean delDbTable(String id){
        try {
            String strId="db"+id;
            SQLiteHelper.getInstance(SunApp.sunApp).delete("drop table "+strId);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Deletes rows of the conversation table for id whose msgId column equals msgId. True means
     * the delete did not throw, not that a row was found.
     */
    public static boolean delMsgId(String id,String msgId){
        try {
            SQLiteUtils.deleteItem(SQLiteUtils.getDbMsgTable(id),"msgId",msgId);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return  false;
        }

    }

}
