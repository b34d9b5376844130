/*
 * Turns the three bottom buttons of a call screen into protocol actions and device toggles.
 * initCalltype has to run first: it stores the BeanCall that every click reads, sets labels and
 * icons from the type, marks answering calls and adds group-wide controls for a multi-person voice
 * call. A click then acts on isAnswer and isConnect. It either sends notices through ServerTxMsg,
 * writes call records through ServerRxMsg and closes AliMeetingDetail, or drives
 * AMSDKDeviceManager. setConnect turns an answering screen's buttons into in-call controls, and
 * outcomes the host must act on go out through CallBack.
 */
package sun.recover.callvideo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obravex.meeting.api.device.AMSDKDeviceManager;

import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.ali.conference.help.ConferencePresenter;
import sun.recover.ali.conference.help.Platform;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;
import sun.recover.widget.MyRoundButton;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.login.ServerTxMsg;

/**
 * Bottom control bar of a call screen. Each button's meaning depends on the call type given to
 * initCalltype and on the connected state. Before connecting, the buttons send accept, reject or
 * cancel notices, but a caller's speaker or camera button already works. After connecting, they
 * toggle the mic, speaker or camera and hang up.
 */
public class BottomMedia extends LinearLayout implements View.OnClickListener {

    /**
     * Only used to trigger the SDK hang-up when cancel is pressed after connecting; if it was
     * never set, that step is skipped.
     */
    ConferencePresenter confPresenter;
    private Context context;

    //语音切换
    LinearLayout layoutQhyy;
    /**
     * Row that switches a video call between camera on and off; it is hidden for voice calls.
     */
    LinearLayout lQhyy;
    TextView tvYyqh;
    /**
     * Group controls, shown only for a multi-person voice call: mute everyone and call everyone.
     */
    LinearLayout controllerLayout;
    MyRoundButton allMuteAudio;
    MyRoundButton allCall;

    ImageView imgSilence;
    ImageView imgCancel;
    TextView tvSilence;
    TextView tvCancel;
    TextView tvStatus;
    ImageView imgStatus;

    /**
     * Together with isAnswer this decides what each of the three buttons means; it is written only
     * through setConnect.
     */
    boolean isConnect = false;
    /**
     * Local record of the microphone state, starting enabled. Each in-call press of the silence
     * button flips it and pushes it to the device manager; it is not read back from the device.
     */
    boolean isAudio = true;
    /**
     * Assumes the camera starts on; each tap on the switch row flips it and applies the new value.
     */
    boolean isOpenCamera = true;
    /**
     * Toggle states of the two group buttons, both starting off.
     */
    boolean isAllMute = false;
    boolean isAllCall = false;
    CallBack callBack;

    /**
     * Becomes true only when initCalltype sees one of the four answer types, and nothing here
     * clears it, so it stays set after the call connects.
     */
    private boolean isAnswer = false;
    /**
     * Set by initCalltype, which must run before any click or answering setConnect because both
     * read it without a null check.
     */
    private BeanCall beanCall;

    /**
     * Every constructor ends here. Only the silence, cancel and status buttons use this view's
     * onClick; the switch row and the group buttons get their own listeners in initCalltype.
     */
    public BottomMedia(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bottom_center,this);
        layoutQhyy = findViewById(R.id.layoutQhyy);
        lQhyy = findViewById(R.id.lQhyy);
        tvYyqh = findViewById(R.id.tvYyqh);
        controllerLayout = findViewById(R.id.controllerLayout);
        allMuteAudio = findViewById(R.id.allMuteAudio);
        allCall = findViewById(R.id.allCall);
        imgSilence = findViewById(R.id.imgSilence);
        imgCancel = findViewById(R.id.imgCancel);
        tvSilence = findViewById(R.id.tvSilence);
        tvCancel = findViewById(R.id.tvCancel);
        tvStatus = findViewById(R.id.tvStatus);
        imgStatus = findViewById(R.id.imgStatus);
        imgCancel.setOnClickListener(this);
        imgStatus.setOnClickListener(this);
        imgSilence.setOnClickListener(this);
    }

    public BottomMedia(Context context) {
        this(context,null);
        this.context = context;
    }

    public BottomMedia(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs ,0);
        this.context = context;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * On an answering screen, connecting turns the buttons into in-call controls. Cancel is shown
     * again after initCalltype hid it, silence becomes mute, and status becomes speaker for a
     * voice call or camera switch for a video call. The calling side keeps the labels initCalltype
     * gave it, so only the flag changes. The view work is handed to SunApp's runMainHandler.
     */
    public void setConnect(boolean connect) {
        isConnect = connect;
        if(isAnswer) {
            SunApp.sunApp.runMainHandler(new Runnable() {
                @Override
                public void run() {
                    imgCancel.setVisibility(VISIBLE);
                    tvCancel.setVisibility(VISIBLE);
                    if (beanCall.getCallType() % 2 == 0) {
                        tvSilence.setText(context.getString(R.string.string_mute));
                        tvStatus.setText("免提");
                        imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jybkx));
                        imgCancel.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qxyy));
                        imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mtgb));
                    } else {
                        tvSilence.setText(context.getString(R.string.string_mute));
                        tvStatus.setText(SunApp.sunApp.getString(R.string.switchVideo));
                        imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jybkx));
                        imgCancel.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qxyy));
                        imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_sxt));
                    }
                }
            });
        }
    }

    /**
     * The parity block runs first and the answer block after it, so for an answering call the
     * answer labels win. For example, type 4, a single voice answer, is even, so the speaker label
     * is set and the switch row is hidden. It then matches the answer check, so silence turns into
     * hang-up, status into receive, cancel is hidden and isAnswer becomes true.
     */
    public void initCalltype(BeanCall beanCall) {
        this.beanCall = beanCall;
        int type = beanCall.getCallType();
        if (type % 2 == 0) {
            tvSilence.setText(context.getString(R.string.string_mute));
            tvStatus.setText(context.getString(R.string.freehand));
            imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jybkx));
            imgCancel.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qxyy));
            imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mtgb));
            layoutQhyy.setVisibility(GONE);

        } else {
            tvSilence.setText(context.getString(R.string.string_mute));
            tvStatus.setText(SunApp.sunApp.getString(R.string.switchVideo));
            imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jybkx));
            imgCancel.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qxyy));
            imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_sxt));
            layoutQhyy.setVisibility(VISIBLE);
            // Each tap flips isOpenCamera, enables or disables the camera to match, and swaps the
            // row's label between the two switch strings.
            lQhyy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AMSDKDeviceManager manager = AMSDKDeviceManager.getManager(Platform.appContext);
                    if(isOpenCamera){
                        tvYyqh.setText(context.getString(R.string.string_swtich_video));
                        isOpenCamera = false;
                        manager.enableCamera(false);
                    }else{
                        tvYyqh.setText(context.getString(R.string.string_swtich_voice));
                        isOpenCamera = true;
                        manager.enableCamera(true);
                    }
                }
            });
        }
        // Types 3, 4, 7 and 8 are the answering side; until connect, silence rejects the call and
        // status accepts it.
        if(type == CallContants.MULANSWERVIDEO || type == CallContants.MULANSWERVOICE || type == CallContants.UNITANSWERVIDEO || type == CallContants.UNITANSWERVOICE){
            imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qxyy));
            imgCancel.setVisibility(GONE);
            tvCancel.setVisibility(GONE);
            tvSilence.setText(context.getString(R.string.string_huangup));
            tvStatus.setText(context.getString(R.string.string_receive));
            imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jtyy));
            isAnswer = true;
        }
        // Only a multi-person voice call gets the group controls; a multi-person video call does
        // not.
        if(type == CallContants.MULCALLVOICE){
            controllerLayout.setVisibility(VISIBLE);
            allMuteAudio.setNormal(R.mipmap.icon_qyjy,context.getString(R.string.string_all_mute));
            // Each tap flips the flag, swaps between the normal and checked look, and passes the
            // new state to the callback.
            allMuteAudio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isAllMute){
                        isAllMute = false;
                        allMuteAudio.setNormal(R.mipmap.icon_qyjy,context.getString(R.string.string_all_mute));
                        if(callBack != null){
                            callBack.allMute(false);
                        }
                    }else{
                        isAllMute = true;
                        allMuteAudio.setChecked(R.mipmap.icon_qyjy2,context.getString(R.string.string_all_mute));
                        if(callBack != null){
                            callBack.allMute(true);
                        }
                    }
                }
            });
            allCall.setNormal(R.mipmap.icon_hjqy,context.getString(R.string.string_call_all));
            // Only switching on calls callback.allCall(); switching off just restores the normal
            // look and notifies nobody.
            allCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isAllCall){
                        isAllCall = false;
                        allCall.setNormal(R.mipmap.icon_hjqy,context.getString(R.string.string_call_all));
                    }else{
                        isAllCall = true;
                        allCall.setChecked(R.mipmap.icon_hjqy2,context.getString(R.string.string_call_all));
                        if(callBack != null){
                            callBack.allCall();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // In every state except an unconnected answering screen, this button toggles the
            // microphone.
            case R.id.imgSilence:
                if(isAnswer && !isConnect){
                    // Incoming call not yet answered: this button rejects it
                    if(beanCall.getCallType() != CallContants.MULANSWERVIDEO && beanCall.getCallType() != CallContants.MULANSWERVOICE){
                        NotifyBean bean = new NotifyBean();
                        bean.setReason(1);
                        bean.setMeetingCode(beanCall.getMeetingId());
                        DbMsg dbMsg = ChatMsgSend.notifyUSerDbMsg(bean.toJson(),beanCall.getObjName(),102,1);
                        ServerTxMsg.sendUSerNotifyMsg(dbMsg);
                        if(beanCall.getCallType() == CallContants.UNITANSWERVIDEO){
                            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(),beanCall.getObjName(),"[视频L]"+getResources().getString(R.string.string_refuse),1);
                        }else{
                            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(),beanCall.getObjName(),"[电话L]"+getResources().getString(R.string.string_refuse),1);
                        }
                    }else{
                        NotifyBean bean = new NotifyBean();
                        bean.setReason(1);
                        bean.setMeetingCode(beanCall.getMeetingId());
                        ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(),beanCall.getObjName(),102));
                    }
                    BaseStack.newIntance().removeActivity(AliMeetingDetail.class);
                    // This break ends the case inside the if, so a rejection never reaches the
                    // microphone toggle below.
                    break;
                }
                if(isAudio){
                    isAudio = false;
                }else{
                    isAudio = true;
                }
                // The new isAudio is applied to the device and the icon follows it; true shows the
                // same icon that initCalltype set at the start.
                AMSDKDeviceManager manager = AMSDKDeviceManager.getManager(Platform.appContext);
                manager.enableAudio(isAudio);
                setImgAudio(isAudio);
                break;
            case R.id.imgCancel:
                // Before connect, the button cancels an outgoing call with reason 0. Multi-person
                // call types notify the group, while single-person ones notify the callee and
                // record a cancelled call tagged as video or voice. Any type then closes the
                // detail screen, even an answer type that sends nothing.
                if(!isConnect){
                    Nlog.show("正在发送取消");
                    if(beanCall.getCallType() == CallContants.MULCALLVIDEO || beanCall.getCallType() == CallContants.MULCALLVOICE){
                        NotifyBean bean = new NotifyBean();
                        bean.setReason(0);
                        bean.setMeetingCode(beanCall.getMeetingId());
                        ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(),beanCall.getObjName(),102));
                        BaseStack.newIntance().removeActivity(AliMeetingDetail.class);
                    }else if(beanCall.getCallType() == CallContants.UNITCALLVIDEO || beanCall.getCallType() == CallContants.UNITCALLVOICE){
                        NotifyBean bean = new NotifyBean();
                        bean.setReason(0);
                        bean.setMeetingCode(beanCall.getMeetingId());
                        ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(),beanCall.getObjName(),102));
                        if(beanCall.getCallType() == CallContants.UNITCALLVIDEO){
                            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(),beanCall.getObjName(),context.getResources().getString(R.string.string_already_cancel)+"[视频R]",0);
                        }else{
                            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(),beanCall.getObjName(),context.getResources().getString(R.string.string_already_cancel)+"[电话R]",0);
                        }
                    }
                    BaseStack.newIntance().removeActivity(AliMeetingDetail.class);
                }else{
                    // After connect it hangs up: the SDK call ends when a presenter is set, then
                    // reason 4 goes out with code 102, and only after that is the callback told
                    // the meeting ended.
                    if (confPresenter != null) {
                        confPresenter.triggerHangUp();
                    }
                    // Types 1 to 4 are single-person calls and go to one user, while 5 to 8 go to
                    // the group. For example, type 6 fails the check and uses the group notice.
                    if (beanCall.getCallType() < 5) {
                        NotifyBean bean = new NotifyBean();
                        bean.setMeetingCode(beanCall.getMeetingId());
                        bean.setReason(4);
                        ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(), beanCall.getObjName(), 102));
                    } else {
                        NotifyBean bean = new NotifyBean();
                        bean.setMeetingCode(beanCall.getMeetingId());
                        bean.setReason(4);
                        ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(), beanCall.getObjName(), 102));
                    }
                    if(callBack != null){
                        callBack.bendMeeting();
                    }
                }

                break;
            case R.id.imgStatus:
                // Accepting sends code 101, while reject, cancel and hang-up use 102. Only an
                // incoming call not yet answered accepts here: single-person answer types address a
                // user, multi-person ones notify the group.
                if(isAnswer && !isConnect){
                    if(beanCall.getCallType() == CallContants.MULANSWERVIDEO || beanCall.getCallType() == CallContants.MULANSWERVOICE){
                        NotifyBean bean = new NotifyBean();
                        bean.setMeetingCode(beanCall.getMeetingId());
                        ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(),beanCall.getObjName(),101));
                        if(callBack != null){
                            callBack.bstartMeeting();
                        }
                    }else if(beanCall.getCallType() == CallContants.UNITANSWERVIDEO || beanCall.getCallType() == CallContants.UNITANSWERVOICE){
                        NotifyBean bean = new NotifyBean();
                        bean.setMeetingCode(beanCall.getMeetingId());
                        ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(),beanCall.getObjName(),101));
                        if(callBack != null){
                            callBack.bstartMeeting();
                        }
                    }else{
                        NotifyBean bean = new NotifyBean();
                        bean.setMeetingCode(beanCall.getMeetingId());
                        ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(),beanCall.getObjName(),101));
                        if(callBack != null){
                            callBack.bstartMeeting();
                        }
                    }
                }else{
                    // After connect, and for the caller while it rings, voice calls toggle the
                    // speaker and video calls switch cameras. The icon reads the speaker state back
                    // after the change rather than assuming it flipped.
                    if(beanCall.getCallType() % 2 == 0){
                        AMSDKDeviceManager speakerManager = AMSDKDeviceManager.getManager(Platform.appContext);
                        speakerManager.enableSpeaker(!speakerManager.isSpeakerEnabled());
                        setImgHF(speakerManager.isSpeakerEnabled());
                    }else{
                        AMSDKDeviceManager cameraManager = AMSDKDeviceManager.getManager(Platform.appContext);
                        cameraManager.switchCamera();
                    }
                }
                break;
        }
    }
    /**
     * true shows the speaker-on icon; false shows the speaker-off icon that voice calls start
     * with.
     */
    public void setImgHF(boolean is){
        if(is){
            imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mtdk));
        }else{
            imgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_mtgb));
        }
    }
    /**
     * true shows the unmuted icon, the one initCalltype sets; false shows the muted one.
     */
    public void setImgAudio(boolean is){
        if(is){
            imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jybkx));
        }else{
            imgSilence.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.icon_jydk));
        }
    }

    /**
     * Must be set before a connected hang-up for the SDK call to end; without it only the notice
     * and the callback run.
     */
    public void setConfPresenter(ConferencePresenter confPresenter) {
        this.confPresenter = confPresenter;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Hooks for the hosting screen. allMute gets the new group-mute state, allCall fires when
     * call-all is switched on, bendMeeting runs after a connected hang-up, and bstartMeeting runs
     * after an accept is sent.
     */
    public interface CallBack{
        void allMute(boolean isMute);
        void allCall();
        void bendMeeting();
        void bstartMeeting();
    }
}
