/*
 * Call screen for single- and multi-party video and voice calls, driven by the call type in
 * beanCall. onCreate runs initView, which resolves a display name and avatar and shows or hides
 * the center panel with type-specific text. It then makes one call view visible: the single video
 * view for types 1 and 3, the room video view for 5 and 7, or the voice room view for 6 and 8.
 * Both video views share one EGL base. Destroying the screen tears down the single video view and
 * clears the client list shared by every AliViewBase.
 */
package sun.recover.ali.conference.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.obravex.meeting.api.render.AMSDKEglBase;

import sun.recover.im.R;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.module.meetingplist.MeetingPlistActivity;
import sun.subaux.glide.MyGlide;

public class AliCallVideo extends CallVideoActImp {
    AMSDKEglBase eglBase = new AMSDKEglBase();
    String name = "",headUrl="";
    BeanGroup beanGroup;
    String meetingUuid="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        log("----"+beanCall.toString());

    }

    /**
     * The running call time goes into the header for every type except 2 and 4.
     */
    @Override
    public void showCallTime(String format) {
        if(beanCall.getCallType()==1||beanCall.getCallType()==3
                ||beanCall.getCallType()==6||beanCall.getCallType()==7
                ||beanCall.getCallType()==5||beanCall.getCallType()==8){
            headTop.setTime(format);
        }
    }

    USer uSer;

    private void initView() {
        // Without an object name nothing below runs, not even the set-up of a call view.
        String canstr = beanCall.getObjName() + "";
        if (TextUtils.isEmpty(canstr)) {
            return;
        }


        // The object name is looked up first as a user, then as a group; if neither exists, name
        // and headUrl stay empty.
        uSer = USer.getUSer(canstr);
        if (uSer == null) {
            beanGroup = BeanGroup.getDbBeanGroup(canstr);
            if (beanGroup != null) {
                name = beanGroup.getName();
                headUrl = beanGroup.getAvatar();
            }
        } else {
            name = uSer.getRealName();
            headUrl = uSer.getAvatar();
        }
        // Types 5 and 6 hide the center panel. The rest fill in its name, avatar and a tag: 1 and
        // 2 share one tag, 3 and 7 another, and 4 and 8 a third.
        switch (beanCall.getCallType()) {
            case 1:
                Nlog.show("UNITCALLVIDEO");
                bodyCenter.setVisibility(View.VISIBLE);
                bodyCenter.getTvName().setText(name);

                bodyCenter.getTvTag().setText("等待对方接听中...");
                MyGlide.displayImage(this, bodyCenter.getTvIcon(), headUrl);
                break;

            case 2:
                Nlog.show("UNITCALLVOICE");
                bodyCenter.setVisibility(View.VISIBLE);
                bodyCenter.getTvName().setText(name);
                bodyCenter.getTvTag().setText("等待对方接听中...");
                MyGlide.displayImage(this, bodyCenter.getTvIcon(), headUrl);
                break;

            case 3:
                Nlog.show("UNITANSWERVIDEO");
                bodyCenter.setVisibility(View.VISIBLE);
                bodyCenter.getTvName().setText(name);

                bodyCenter.getTvTag().setText("邀请你视频通话...");
                MyGlide.displayImage(this, bodyCenter.getTvIcon(), headUrl);
                break;

            case 4:
                Nlog.show("UNITANSWERVOICE");
                bodyCenter.setVisibility(View.VISIBLE);
                bodyCenter.getTvName().setText(name);

                bodyCenter.getTvTag().setText("邀请你语音通话...");
                MyGlide.displayImage(this, bodyCenter.getTvIcon(), headUrl);
                break;

            case 5:
                Nlog.show("MULCALLVIDEO");

                bodyCenter.setVisibility(View.GONE);
                break;

            case 6:
                Nlog.show("MULCALLVOICE");
                bodyCenter.setVisibility(View.GONE);
                break;

            case 7:
                Nlog.show("MULANSWERVIDEO");
                bodyCenter.setVisibility(View.VISIBLE);
                bodyCenter.getTvName().setText(name);

                bodyCenter.getTvTag().setText("邀请你视频通话...");
                MyGlide.displayImage(this, bodyCenter.getTvIcon(), headUrl);
                break;

            case 8:
                Nlog.show("MULANSWERVOICE");
                bodyCenter.setVisibility(View.VISIBLE);
                bodyCenter.getTvName().setText(name);

                bodyCenter.getTvTag().setText("邀请你语音通话...");
                MyGlide.displayImage(this, bodyCenter.getTvIcon(), headUrl);
                break;
            default:
                break;
        }
        int callType = beanCall.getCallType();
        // Only types 1, 3, 5, 6, 7 and 8 get a call view here.
        switch (callType) {
            case 1:
            case 3:
                initSigleView();
                break;
            case 5:
            case 7:
                initVideoView();
                break;
            case 8:
            case 6:
                initVoiceView();
                break;
        }


        // Multi-party calls (type 5 and above) open the participant list
        if (callType >= 5) {
            headTop.getRightIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MeetingPlistActivity.startActivity(AliCallVideo.this, beanCall,meetingUuid);

                }
            });
        }
    }

    /**
     * Shows the single-party video view, binds it to the shared EGL base and passes its show flag
     * on to isBodyShow.
     */
    public void initSigleView() {
        videoSingView = findViewById(R.id.videoSingView);
        videoSingView.setVisibility(View.VISIBLE);
        videoSingView.init(eglBase);
        videoSingView.setCallBack(show -> isBodyShow(show));
    }


    public void initVideoView() {
        videoRoomView = findViewById(R.id.videoRoomView);
        videoRoomView.setVisibility(View.VISIBLE);
        videoRoomView.init(eglBase);
        videoRoomView.setCallBack(show -> isBodyShow(show));
    }

    /**
     * The voice room view is only made visible; unlike the video views, it gets no EGL base and no
     * callback.
     */
    public void initVoiceView() {
        voiceRoomView = findViewById(R.id.voiceRoomView);
        voiceRoomView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the call type field to a view with the same grouping as initView; every type other than
     * 1, 3, 5 and 7 gets the voice room view.
     */
    public AliViewBase getAliView() {
        switch (callType) {
            case 1:
            case 3:
                return videoSingView;
            case 5:
            case 7:
                return videoRoomView;
            default:
                return voiceRoomView;


        }

    }

    /**
     * Only the single video view is destroyed here. Nulling the static client list makes later
     * addClient calls return early until a new AliViewBase is constructed.
     */
    @Override
    protected void onDestroy() {
        if (videoSingView != null) {
            videoSingView.ondestroyView();
        }

        AliViewBase.amsdkMeetingClients = null;
        super.onDestroy();
    }
}
