package sun.recover.module.meetingapt;

import android.text.TextUtils;

/**
 * What the booking form (MeetApt) has filled in so far. date is the display text
 * ("2024年05月07日"), startTime/endTime are "HH:mm", type is the type display text.
 */
public class CachAptBean {
    private String appId;
    private String appName;
    private String title;
    private String type;
    private String date;
    private String time;
    private String startTime;
    private String endTime;
    private MeetingEnum.RepeatEnum repeatEnum;
    private String meetCode;
    private String password;

    public CachAptBean() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * "HH:mm - HH:mm" as shown in the form.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public MeetingEnum.RepeatEnum getRepeatEnum() {
        return repeatEnum;
    }

    public void setRepeatEnum(MeetingEnum.RepeatEnum repeatEnum) {
        this.repeatEnum = repeatEnum;
    }

    public String getMeetCode() {
        return meetCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 是否全部录入: title, type, date, time and cycle are all set.
     */
    public boolean isAllWrite() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(date)
                && !TextUtils.isEmpty(time) && repeatEnum != null;
    }
}
