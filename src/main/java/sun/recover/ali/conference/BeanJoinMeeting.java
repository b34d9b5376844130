/*
 * Holds the parsed body of the join response: a success flag and a nested MeetingInfo with the
 * domain, token, codes, app ids and UUIDs needed to enter a meeting. HttpMeetingUtils.joinMeeting
 * reads the success field directly and, when it is true, hands the whole MeetingInfo to
 * BeanMeetingValue.startActivity together with the call and the user id. toString prints every
 * field, with string values in single quotes.
 */
package sun.recover.ali.conference;

public class BeanJoinMeeting {

    boolean success;
    MeetingInfo meetingInfo;

    @Override
    public String toString() {
        return "BeanJoinMeeting{" +
                "success=" + success +
                ", meetingInfo=" + meetingInfo +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    /**
     * Static, so it can be created without a BeanJoinMeeting instance; the JSON parser fills it
     * through the setters.
     */
    public static class MeetingInfo {

        /**
         * All values are kept as strings exactly as received; none are checked or converted here.
         */
        String meetingDomain;
        String meetingToken;
        String meetingCode;
        String memberUUID;
        String clientAppId;
        String meetingUUID;
        String meetingAppId;

        /**
         * Null fields print as null inside the quotes, so a missing value shows as 'null'.
         */
        @Override
        public String toString() {
            return "MeetingInfo{" +
                    "meetingDomain='" + meetingDomain + '\'' +
                    ", meetingToken='" + meetingToken + '\'' +
                    ", meetingCode='" + meetingCode + '\'' +
                    ", memberUUID='" + memberUUID + '\'' +
                    ", clientAppId='" + clientAppId + '\'' +
                    ", meetingUUID='" + meetingUUID + '\'' +
                    ", meetingAppId='" + meetingAppId + '\'' +
                    '}';
        }

        public String getMeetingDomain() {
            return meetingDomain;
        }

        public void setMeetingDomain(String meetingDomain) {
            this.meetingDomain = meetingDomain;
        }

        public String getMeetingToken() {
            return meetingToken;
        }

        public void setMeetingToken(String meetingToken) {
            this.meetingToken = meetingToken;
        }

        public String getMeetingCode() {
            return meetingCode;
        }

        public void setMeetingCode(String meetingCode) {
            this.meetingCode = meetingCode;
        }

        public String getMemberUUID() {
            return memberUUID;
        }

        public void setMemberUUID(String memberUUID) {
            this.memberUUID = memberUUID;
        }

        public String getClientAppId() {
            return clientAppId;
        }

        public void setClientAppId(String clientAppId) {
            this.clientAppId = clientAppId;
        }

        public String getMeetingUUID() {
            return meetingUUID;
        }

        public void setMeetingUUID(String meetingUUID) {
            this.meetingUUID = meetingUUID;
        }

        public String getMeetingAppId() {
            return meetingAppId;
        }

        public void setMeetingAppId(String meetingAppId) {
            this.meetingAppId = meetingAppId;
        }
    }
}
