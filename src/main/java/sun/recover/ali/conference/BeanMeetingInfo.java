/*
 * Holds a meeting-details response: the success flag, an error code, a message, a request id and a
 * nested MeetingInfo. MeetingInfo carries the meeting's identifiers, name, token, domain, user and
 * member data, creation and validity times, and a nested SlsInfo with a log service endpoint,
 * logstore and project. Everything is stored as received through getters and setters; no field is
 * parsed or validated. MeetingInfo and SlsInfo are inner classes, so each instance is tied to an
 * enclosing BeanMeetingInfo.
 */
package sun.recover.ali.conference;

public class BeanMeetingInfo {

    String message;
    /**
     * errorCode is a primitive int, so it reads 0 when it is never set.
     */
    int errorCode;
    String requestId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * false unless set, so a response without the flag reads as a failure.
     */
    boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    /**
     * Stays null until set; callers must check before reading its fields.
     */
    MeetingInfo meetingInfo;

    /**
     * Non-static, so creating one outside this class needs an enclosing BeanMeetingInfo instance.
     */
    class SlsInfo {

        public String getLogServiceEndpoint() {
            return logServiceEndpoint;
        }

        public void setLogServiceEndpoint(String logServiceEndpoint) {
            this.logServiceEndpoint = logServiceEndpoint;
        }

        public String getLogstore() {
            return logstore;
        }

        public void setLogstore(String logstore) {
            this.logstore = logstore;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        String logServiceEndpoint;
        String logstore;
        String project;
    }

    /**
     * Public but non-static: a new instance needs an enclosing BeanMeetingInfo, as in outer.new
     * MeetingInfo().
     */
    public class MeetingInfo {

        String clientAppId;
        /**
         * createTime and validTime are plain strings; any date handling is left to the reader.
         */
        String createTime;
        String meetingAppId;
        String meetingCode;
        String meetingDomain;
        String meetingName;
        String meetingToken;
        String meetingUUID;
        /**
         * memberList is one string rather than a list, so any splitting or parsing of members
         * happens outside this class.
         */
        String memberList;
        String memberUUID;
        /**
         * Nested log settings; null until set.
         */
        SlsInfo slsInfo;
        String userId;
        String validTime;

        public String getClientAppId() {
            return clientAppId;
        }

        public void setClientAppId(String clientAppId) {
            this.clientAppId = clientAppId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getMeetingAppId() {
            return meetingAppId;
        }

        public void setMeetingAppId(String meetingAppId) {
            this.meetingAppId = meetingAppId;
        }

        public String getMeetingCode() {
            return meetingCode;
        }

        public void setMeetingCode(String meetingCode) {
            this.meetingCode = meetingCode;
        }

        public String getMeetingDomain() {
            return meetingDomain;
        }

        public void setMeetingDomain(String meetingDomain) {
            this.meetingDomain = meetingDomain;
        }

        public String getMeetingName() {
            return meetingName;
        }

        public void setMeetingName(String meetingName) {
            this.meetingName = meetingName;
        }

        public String getMeetingToken() {
            return meetingToken;
        }

        public void setMeetingToken(String meetingToken) {
            this.meetingToken = meetingToken;
        }

        public String getMeetingUUID() {
            return meetingUUID;
        }

        public void setMeetingUUID(String meetingUUID) {
            this.meetingUUID = meetingUUID;
        }

        public String getMemberList() {
            return memberList;
        }

        public void setMemberList(String memberList) {
            this.memberList = memberList;
        }

        public String getMemberUUID() {
            return memberUUID;
        }

        public void setMemberUUID(String memberUUID) {
            this.memberUUID = memberUUID;
        }

        public SlsInfo getSlsInfo() {
            return slsInfo;
        }

        public void setSlsInfo(SlsInfo slsInfo) {
            this.slsInfo = slsInfo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        /**
         * memberList and slsInfo print without quotes, the other fields inside single quotes;
         * slsInfo prints through Object.toString since SlsInfo does not override it.
         */
        @Override
        public String toString() {
            return "MeetingInfo{" +
                    "clientAppId='" + clientAppId + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", meetingAppId='" + meetingAppId + '\'' +
                    ", meetingCode='" + meetingCode + '\'' +
                    ", meetingDomain='" + meetingDomain + '\'' +
                    ", meetingName='" + meetingName + '\'' +
                    ", meetingToken='" + meetingToken + '\'' +
                    ", meetingUUID='" + meetingUUID + '\'' +
                    ", memberList=" + memberList +
                    ", memberUUID='" + memberUUID + '\'' +
                    ", slsInfo=" + slsInfo +
                    ", userId='" + userId + '\'' +
                    ", validTime='" + validTime + '\'' +
                    '}';
        }
    }
}
