/*
 * Holds the values needed to join a meeting and starts the meeting detail screen with them.
 * startActivity copies the member and meeting ids, token, socket domain and client app id from the
 * join result into Intent extras whose keys match these field names. It then adds camera and audio
 * flags chosen from the call type's parity and attaches the call bean itself. The getters and
 * setters only read and write the fields.
 */
package sun.recover.callvideo;

import android.app.Activity;
import android.content.Intent;

import sun.recover.ali.conference.BeanJoinMeeting;
import sun.recover.ali.conference.help.AliMeetingDetail;

public class BeanMeetingValue {
    public String memberUuid;
    public String meetingId;
    public String userId;
    public String wsToken;
    public String wsDomain;
    public String clientAppId;
    /**
     * These three flags mirror the extras of the same names that startActivity sets from the call
     * type.
     */
    boolean closeCamera;
    boolean muteAudio;
    boolean disableVideo;
    public String getMemberUuid() {
        return memberUuid;
    }

    /**
     * 会议参会者id
     * @param memberUuid
     */
    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    /**
     * 会议ID
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * 会议ID
     * @param meetingId
     */
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * 当前用户id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 当前用户id
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 会议token
     */
    public String getWsToken() {
        return wsToken;
    }

    /**
     * 会议token
     * @param wsToken
     */
    public void setWsToken(String wsToken) {
        this.wsToken = wsToken;
    }

    /**
     * websoket地址
     */
    public String getWsDomain() {
        return wsDomain;
    }

    /**
     * websoket地址
     * @param wsDomain
     */
    public void setWsDomain(String wsDomain) {
        this.wsDomain = wsDomain;
    }

    /**
     * 客户端appid
     * @return
     */
    public String getClientAppId() {
        return clientAppId;
    }

    /**
     * 客户端appid
     * @param clientAppId
     */
    public void setClientAppId(String clientAppId) {
        this.clientAppId = clientAppId;
    }

    public boolean isCloseCamera() {
        return closeCamera;
    }

    public void setCloseCamera(boolean closeCamera) {
        this.closeCamera = closeCamera;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public boolean isDisableVideo() {
        return disableVideo;
    }

    public void setDisableVideo(boolean disableVideo) {
        this.disableVideo = disableVideo;
    }

    /**
     * Even call types are voice calls, so they open the screen with the camera closed and video
     * disabled; odd types are video calls with both on, and audio starts unmuted either way. For
     * example, type 2, a single voice call, gives 2 % 2 == 0, so closeCamera and disableVideo are
     * true, while type 5 gives false for both.
     */
    public static void startActivity(BeanCall mBeanCall, Activity context, BeanJoinMeeting.MeetingInfo meetingInfo, String userId){
        Intent intent = new Intent(context, AliMeetingDetail.class);
        intent.putExtra("memberUuid", meetingInfo.getMemberUUID());
        intent.putExtra("meetingId", meetingInfo.getMeetingUUID());
        intent.putExtra("userId", userId);
        intent.putExtra("wsToken", meetingInfo.getMeetingToken());
        intent.putExtra("wsDomain", meetingInfo.getMeetingDomain());
        intent.putExtra("clientAppId", meetingInfo.getClientAppId());
        if(mBeanCall.getCallType() % 2 == 0){
            intent.putExtra("closeCamera", true);
            intent.putExtra("muteAudio", false);
            intent.putExtra("disableVideo", true);
        }else{
            intent.putExtra("closeCamera", false);
            intent.putExtra("muteAudio", false);
            intent.putExtra("disableVideo", false);
        }
        // The call bean goes in under the detail screen's simple class name, which is the key that
        // screen has to use to read it back.
        intent.putExtra(AliMeetingDetail.class.getSimpleName(), mBeanCall);
        context.startActivity(intent);
    }
}
