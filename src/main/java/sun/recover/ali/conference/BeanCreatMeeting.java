/*
 * Holds the parsed body of the meeting create response: a success flag, a message, a request id
 * and a nested MeetingInfo with the meeting code and UUID. HttpMeetingUtils checks isSuccess
 * first, then reads the code from MeetingInfo, and shows the message when either step fails.
 */
package sun.recover.ali.conference;

public class BeanCreatMeeting {

    String message;
    String requestId;
    MeetingInfo meetingInfo;
    boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The caller reads only meetingCode from here, and only after isSuccess is true.
     */
    class MeetingInfo {

        String meetingCode;
        String meetingUUID;

        public MeetingInfo() {}

        public String getMeetingCode() {
            return meetingCode;
        }

        public void setMeetingCode(String meetingCode) {
            this.meetingCode = meetingCode;
        }

        public String getMeetingUUID() {
            return meetingUUID;
        }

        public void setMeetingUUID(String meetingUUID) {
            this.meetingUUID = meetingUUID;
        }
    }


}
