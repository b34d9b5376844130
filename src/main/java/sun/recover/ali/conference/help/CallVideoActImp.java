/*
 * Drives one call or meeting screen: it reads a BeanCall from the launching intent, wires the
 * header, body and bottom media views, and reacts to bottom-bar callbacks to start, end, mute or
 * invite. A background Timer ticks the shared callTimer every second. Before the meeting starts it
 * shows a no-answer hint and then sends timeout notices; after startMeeting it shows elapsed time
 * on the main thread. endMeeting writes a call-log entry with that duration. Subclasses supply the
 * room views and showCallTime.
 */
package sun.recover.ali.conference.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.ToastUtil;

import cn.jalderen.customsystem.ImNotifyType;

import com.cjt2325.cameralibrary.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sun.recover.ali.conference.HttpMeetingUtils;
import sun.recover.callvideo.BeanCall;
import sun.recover.callvideo.BodyCenter;
import sun.recover.callvideo.BottomMedia;
import sun.recover.callvideo.HeadTop;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.login.ServerTxMsg;

/**
 * Base activity whose behaviour branches on the integer callType copied from the BeanCall; types
 * 1–4 get per-call log entries, 5–8 use the room views.
 */
public abstract class CallVideoActImp extends BaseActivity implements RenderListAdapter.RenderListener, View.OnClickListener {
    /**
     * The three room views start null and are not set in this class; allMute and allCall
     * dereference videoRoomView for types 5 and 7 and voiceRoomView for types 6 and 8.
     */
    VideoSingleView videoSingView=null;
    VideoRoomView videoRoomView=null;
    VoiceRoomView voiceRoomView=null;
    BodyCenter bodyCenter;
    BottomMedia bottomCon;
    HeadTop headTop;
    /**
     * Flips once to true in startMeeting and is never reset here; it switches the timer task from
     * no-answer handling to elapsed-time display.
     */
    boolean isMeetStart=false;
    BeanCall beanCall;
    int callType;
    protected void log(String ob){
        if (ob == null) {
            return;
        }
        Nlog.show("CallVideoActImp:"+ob);
    }
    /**
     * Shows the header and bottom bar together; the body is shown too unless callType is 1, 3, 5,
     * 7 or 8. Passing false hides all three.
     */
    protected void isBodyShow(boolean isshow){
        if(isshow){
            switch (callType) {
                case 5:
                case 1:
                case 3:
                case 7:
                case 8:
                    bodyCenter.setVisibility(View.GONE);
                    break;
                default:
                    bodyCenter.setVisibility(View.VISIBLE);
                    break;
            }
            headTop.setVisibility(View.VISIBLE);
            bottomCon.setVisibility(View.VISIBLE);
        }else {
            bodyCenter.setVisibility(View.GONE);
            headTop.setVisibility(View.GONE);
            bottomCon.setVisibility(View.GONE);
        }
    }

    public BeanCall getBeanCall() {
        return beanCall;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_imp);
        // The extra is keyed by the concrete subclass's simple name, so the launcher must use that
        // key; a missing extra makes the next line throw.
        beanCall= (BeanCall) getIntent().getParcelableExtra(getClass().getSimpleName());
        callType = beanCall.getCallType();
        headTop =findViewById(R.id.headTop);
        bodyCenter = findViewById(R.id.bodyCenter);
        bottomCon =findViewById(R.id.bottomCon);
        headTop.setCenterTitle(beanCall.getCallType());
        bottomCon.initCalltype(beanCall);
        bottomCon.setCallBack(new BottomMedia.CallBack() {
            @Override
            public void bstartMeeting() {
                startMeeting();
                // Both checks only hide the body, so type 8 matching twice has no further effect.
                if (callType == 6||callType == 8) {
                    bodyCenter.setVisibility(View.GONE);
                }
                if (callType == 1
                        ||callType == 3
                        ||callType == 7
                        ||callType == 8) {
                    bodyCenter.setVisibility(View.GONE);
                }
            }
            @Override
            public void bendMeeting() {
                endMeeting();
            }
            @Override
            public void allMute(boolean isAllMute) {
                // Types other than 5–8 fall through and nothing is muted.
                if (callType == 7||
                        callType == 5) {
                    AliMeetingHelper.allMute(isAllMute,videoRoomView.getAmsdkMeetingClients());
                } else if (callType == 6||
                        callType == 8) {
                    AliMeetingHelper.allMute(isAllMute,voiceRoomView.getAmsdkMeetingClients());
                }
            }
            @Override
            public void allCall() {
                Nlog.show("呼叫全员");
                List<USer> allUser=SPFUtil.getInstance().getMeetingUsers();
                for(USer item:allUser){
                    LogUtil.e("user->:"+item.toString());
                }
                // Stays empty for types outside 5–8, so every stored meeting user is then treated
                // as not yet joined.
                List<USer> entryUsers=new ArrayList<>();
                List<USer> callUsers=new ArrayList<>();
                if (callType == 7||
                        callType == 5) {
                    entryUsers=videoRoomView.getEntryUsers();
                } else if (callType == 6||
                        callType == 8) {
                    entryUsers= voiceRoomView.getEntryUsers();
                }
                // With no stored users nothing is sent and no toast appears.
                if(allUser!=null) {
                    // The label lets a match on userId skip straight to the next stored user, so
                    // only users absent from entryUsers reach callUsers.
                    out:
                        for (USer user : allUser) {
                            for (USer userEntry : entryUsers) {
                                if (user.getUserId().equals(userEntry.getUserId())) {
                                    continue out;
                                }
                            }
                            callUsers.add(user);
                        }
                    for (USer user : callUsers) {
                        LogUtil.e("user:"+user.toString());
                    }
                    // Invites need both at least one absent user and a non-empty meeting code;
                    // otherwise the "all members joined" toast is shown, even when only the code
                    // is missing.
                    if(callUsers.size()>0&&!TextUtils.isEmpty(beanCall.getMeetingCode())) {
                        HttpMeetingUtils.inviteJoinMeeting(callUsers, beanCall.getMeetingCode(),
                                beanCall.getMeetingpass(),
                                callType,
                                ImNotifyType.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING.getNumber());
                        ToastUtil.getInstance()._short(SunApp.sunApp, "呼叫全员消息已经发送");
                    }else {
                        ToastUtil.getInstance()._short(SunApp.sunApp, "所有成员已进入会议中");
                    }
                }
            }
        });
        // Runs on the Timer's own thread, first after 1 s and then every second; view updates are
        // posted through runMainHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Nlog.show("callTimer:"+callTimer);
                synchronized (CallVideoActImp.this) {
                    callTimer++;
                }
                if(!isMeetStart) {
                    // Ticks 31–54 without a start show the no-answer hint, for types 1 and 2 only.
                    if (callTimer > 30&&callTimer<55) {//用于会议没无应答
                        if(callType==2||
                                callType==1){
                            SunApp.sunApp.runMainHandler(new Runnable() {
                                @Override
                                public void run() {
                                    bodyCenter.getTvRemark().setText("对方手机可能不在身边");
                                }
                            });
                        }
                    }else  if (callTimer > 55) {//用于会议没无应答
                        if(callType==2||
                                callType==1) {
                            NotifyBean bean=new NotifyBean();
                            bean.setReason(3);
                            bean.setMeetingCode(beanCall.getMeetingId());
                            if (beanCall.getCallType() == 1) {
                                ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(), beanCall.getObjName(), "连接超时[视频R]", 0);
                                ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(),beanCall.getObjName(), 102));
                            } else {
                                ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(), beanCall.getObjName(), "连接超时[电话R]", 0);
                                ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(),beanCall.getObjName(), 102));
                            }
                            BaseStack.newIntance().removeActivity(AliMeetingDetail.class);
                        }else if(callType==7||
                                callType==8) {
                            NotifyBean  bean=new NotifyBean();
                            bean.setReason(3);
                            bean.setMeetingCode(beanCall.getMeetingId());
                            ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(),beanCall.getObjName(),102));
                            BaseStack.newIntance().removeActivity(AliMeetingDetail.class);
                        }
                    }
                }else {
                    // After startMeeting reset the counter, the display shows time since
                    // connection; for example, tick 75 shows "01:15 ".
                    SunApp.sunApp.runMainHandler(new Runnable() {
                        @Override
                        public void run() {
                            showCallTime(format(callTimer));
                            bodyCenter.getTvRemark().setText(format(callTimer));
                        }
                    });
                }
            }
        }, 1000,1000);
    }
    public abstract void showCallTime(String timeText);
    /**
     * Shared between the timer thread and startMeeting; increments and the reset are done under a
     * lock on this activity.
     */
    protected int callTimer=0;
    Timer timer=new Timer();
    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onVisibleRenderChanged(int position, boolean visible) {

    }

    @Override
    public void onDataSetChanged() {

    }
    /**
     * Idempotent: a second call returns before the counter is reset again.
     */
    public void startMeeting(){
        log("startMeeting");
        if(isMeetStart){
            return;
        }
        if(!isMeetStart) {
            isMeetStart=true;
        }
        synchronized (this) {
            callTimer=0;
        }
        bodyCenter.hideContext();
        bottomCon.setConnect(true);
    }
    /**
     * Only type 1 hides the body on a join.
     */
    public void onItemJoinMeeting(){
        if(callType==1){
            bodyCenter.setVisibility(View.GONE);
        }
    }
    /**
     * The duration is read from callTimer, so it counts from startMeeting. Types 1 and 2 log with
     * flag 0 and types 3 and 4 with flag 1; other types log nothing but still remove
     * AliMeetingDetail.
     */
    public void endMeeting(){
        if(callType==1){
            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(), beanCall.getObjName(), String.format(getString((R.string.string_call_time))+"%s[视频R]", format(callTimer)), 0);
        }else if(callType==2){
            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(), beanCall.getObjName(), String.format(getString((R.string.string_call_time))+"%s[电话R]", format(callTimer)), 0);
        }else if(callType==3){
            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(), beanCall.getObjName(), String.format("[视频L]"+getString((R.string.string_call_time))+"%s", format(callTimer)), 1);
        }else if(callType==4) {
            ServerRxMsg.upCallMsg(UtilsTime.getSystemTime(), beanCall.getObjName(), String.format("[电话L]"+getString((R.string.string_call_time))+"%s", format(callTimer)), 1);
        }
        BaseStack.newIntance().removeActivity(AliMeetingDetail.class);
    }
    /**
     * Cancelling before finishing stops further ticks from posting to views that are being torn
     * down.
     */
    @Override
    public void finish() {
        if(timer!=null){
            timer.cancel();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroyed without finish (recreated, or ended by the system): no ticks either
        timer.cancel();
        // Timer.cancel may be called again after finish has already cancelled it; later calls have
        // no effect.
        super.onDestroy();
    }

    /**
     * Splits whole seconds into parts and adds hours only when non-zero: 3725 gives 1 h, 2 min, 5
     * s, so "01:02:05 ", and 75 gives "01:15 ". Each result ends with a space.
     */
    private static String format(long time) {
        int second = (int) (time % 60);
        int minute = (int) ((time / 60) % 60);
        int hour = (int) ((time / 3600) % 60);
        if (hour > 0) {
            return String.format("%02d:%02d:%02d ", hour, minute, second);
        } else {
            return String.format("%02d:%02d ", minute, second);
        }
    }
    /**
     * Takes a View visibility constant directly, bypassing the callType rules in isBodyShow.
     */
    public void setBodyCenter(int visibility){
        bodyCenter.setVisibility(visibility);
    }
}
