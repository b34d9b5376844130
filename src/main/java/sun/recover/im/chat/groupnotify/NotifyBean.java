/*
 * Plain data holder for a call or meeting notification: user id, video flag, meeting code, reason
 * code and password. It has getters, setters and fastjson serialization through toJson.
 */
package sun.recover.im.chat.groupnotify;

import com.alibaba.fastjson.JSON;

public class NotifyBean {
    String userId;
    int hasVideo;
    String meetingCode;
    int reason;
    String password;

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public NotifyBean() {
    }

    public String getUserId() {
        return userId;
    }

    /**
     * hasVideo and reason stay 0, and meetingCode and password stay null, until their setters are
     * called.
     */
    public NotifyBean(String userId) {
        this.userId = userId;

    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "NotifyBean{" +
                "userId='" + userId + '\'' +
                ", hasVideo=" + hasVideo +
                ", meetingCode='" + meetingCode + '\'' +
                ", reason=" + reason +
                ", password='" + password + '\'' +
                '}';
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * fastjson serializes through the public getters, so every field here appears in the output,
     * the password included.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

}
