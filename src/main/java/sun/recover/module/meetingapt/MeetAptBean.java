/*
 * Carries one scheduled meeting between screens as a Parcelable and to the server as a JSON
 * string. All sixteen fields are strings that are copied as they are. Nothing here parses the
 * times, checks the member list or turns the enum keys back into MeetingEnum values, so callers
 * must pass text in the formats the schedule list and the create request expect. The field order
 * in the Parcel constructor and in writeToParcel is the one rule the two halves share.
 */
package sun.recover.module.meetingapt;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * 预约会议: one scheduled meeting as the schedule list returns it and as the create request sends
 * it. Times are "yyyy-MM-dd HH:mm:ss", members is a CSV of user ids, type/repeat/status hold the
 * MeetingEnum keys. "stability" is Parcelable's own getter, not a field of the meeting.
 */
@JSONType(ignores = "stability")
public class MeetAptBean implements Parcelable {
    private String id;
    private String appId;//APPID
    private String appName;//应用名称
    private String begTime;//开始时间
    private String endTime;//结束时间
    private String comment;//备注
    private String creator;//创建者
    private String devices;//设备拼接(,)
    private String meetingCode;//会议号
    private String members;//下属会议成员拼接(,)
    private String name;//会议室名称
    private String password;//会议密码
    private String remind;//提醒
    private String repeat;//预约周期
    private String status;//状态
    private String type;//类型

    public MeetAptBean() {
    }

    /**
     * Reads the sixteen strings in the same order writeToParcel writes them, from id through type.
     * The Parcel carries no names, so adding, removing or reordering a field means changing both
     * methods in step. Otherwise each later field takes its neighbour's value, for example status
     * landing in repeat.
     */
    protected MeetAptBean(Parcel in) {
        id = in.readString();
        appId = in.readString();
        appName = in.readString();
        begTime = in.readString();
        endTime = in.readString();
        comment = in.readString();
        creator = in.readString();
        devices = in.readString();
        meetingCode = in.readString();
        members = in.readString();
        name = in.readString();
        password = in.readString();
        remind = in.readString();
        repeat = in.readString();
        status = in.readString();
        type = in.readString();
    }

    /**
     * flags is not used, because every field is written as a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(begTime);
        dest.writeString(endTime);
        dest.writeString(comment);
        dest.writeString(creator);
        dest.writeString(devices);
        dest.writeString(meetingCode);
        dest.writeString(members);
        dest.writeString(name);
        dest.writeString(password);
        dest.writeString(remind);
        dest.writeString(repeat);
        dest.writeString(status);
        dest.writeString(type);
    }

    /**
     * Zero, since the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR field to rebuild the bean from a Parcel, such as an Intent
     * extra or a saved state bundle. newArray only sizes the array for the framework.
     */
    public static final Creator<MeetAptBean> CREATOR = new Creator<MeetAptBean>() {
        @Override
        public MeetAptBean createFromParcel(Parcel in) {
            return new MeetAptBean(in);
        }

        @Override
        public MeetAptBean[] newArray(int size) {
            return new MeetAptBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBegTime() {
        return begTime;
    }

    public void setBegTime(String begTime) {
        this.begTime = begTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The create request body; fastjson writes the fields through their getters and leaves nulls out.
     */
    public String toJson() {
        // fastjson takes each JSON key from its getter name, so begTime, meetingCode and the
        // others go out under those names. The JSONType ignore on the class keeps the stability
        // getter out of the body, and password is included whenever it is set.
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        // Prints all sixteen fields for logs. A null field shows as the text null inside the
        // quotes.
        return "MeetAptBean{" +
                "id='" + id + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", begTime='" + begTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", comment='" + comment + '\'' +
                ", creator='" + creator + '\'' +
                ", devices='" + devices + '\'' +
                ", meetingCode='" + meetingCode + '\'' +
                ", members='" + members + '\'' +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", remind='" + remind + '\'' +
                ", repeat='" + repeat + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
