/*
 * Drives meeting setup against the meeting server: a create request returns a meeting code, which
 * is stored on the BeanCall, announced to the callee or group through IM notify messages, and then
 * used in a join request. A successful join hands the returned MeetingInfo to
 * BeanMeetingValue.startActivity with whatever activity is current at that moment. Every request
 * carries the Authorization token read when the method runs, and each handler re-runs the same
 * method with the same arguments after a token refresh. Failures and unsuccessful create results
 * are shown as toasts, while a null or unsuccessful join result is dropped without a message.
 */
package sun.recover.ali.conference;

import android.text.TextUtils;

import cn.jalderen.customsystem.ImNotifyType;

import com.alibaba.fastjson.JSON;
import com.cjt2325.cameralibrary.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import sun.recover.callvideo.BeanCall;
import sun.recover.callvideo.BeanMeetingValue;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class HttpMeetingUtils {

    public static void creatMeeting(String name, final String userId, final BeanCall beanCall) {
        // Single-call form: no group member ids and an empty password, so the password parameter
        // goes out empty.
        creatMeeting(name, userId, beanCall, null, "");
    }

    public static void creatMeeting(String name, final String userId, final BeanCall beanCall, final String allUSerId, final String password) {
        String url = "https://203.0.113.10:22002/api/app/v1/aliyun/meeting/create" + "?name=" + encodeParam(name) + "&password=" + encodeParam(password);
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        // The log line is cut at &password= so the password is not written to the log; indexOf
        // always finds it because the URL is built with that parameter.
        Nlog.showHttp("inviteUser:" + url.substring(0, url.indexOf("&password=")));
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void respSuccess(BeanHttpObject httpObject) {
                Nlog.showHttp("HttpMeetingUtils_creatMeetin:" + httpObject);
                BeanCreatMeeting creatMeeting = JSON.parseObject(httpObject.getData().toString(), BeanCreatMeeting.class);
                if (creatMeeting.isSuccess()) {
                    String meetingCode = creatMeeting.getMeetingInfo().getMeetingCode();
                    // TextUtils.isEmpty rejects both null and an empty code, and either one ends
                    // the flow with an error toast.
                    if (!TextUtils.isEmpty(meetingCode)) {
                        beanCall.setMeetingCode(meetingCode);
                        beanCall.setMeetingpass(password);
                        Nlog.show("meetingcode:" + meetingCode);
                        // Types 1 and 2 notify the single callee named by objName with video on or
                        // off; types 5 and 6 post to the group named by objName with the allUSerId
                        // string as userId. Any other type sends nothing but still joins.
                        if (beanCall.getCallType() == 1) {
                            NotifyBean bean = new NotifyBean();
                            bean.setHasVideo(1);
                            bean.setMeetingCode(meetingCode);
                            bean.setUserId(beanCall.getObjName() + "");
                            LogUtil.e("UNITCALLVIDEO->Meeting:" + bean.toString());
                            // The last argument is fixed at 100 here, where inviteJoinMeeting
                            // passes its notifyType in that place.
                            ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(), Long.valueOf(beanCall.getObjName()), 100));

                        } else if (beanCall.getCallType() == 2) {
                            NotifyBean bean = new NotifyBean();
                            bean.setHasVideo(0);
                            bean.setMeetingCode(meetingCode);
                            bean.setUserId(beanCall.getObjName() + "");
                            LogUtil.e("UNITCALLVOICE->Meeting:" + bean.toString());
                            ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(bean.toJson(), Long.valueOf(beanCall.getObjName()), 100));

                        } else if (beanCall.getCallType() == 5) {
                            NotifyBean bean = new NotifyBean();
                            bean.setHasVideo(1);
                            bean.setMeetingCode(meetingCode);
                            bean.setUserId(allUSerId);
                            LogUtil.e("MULCALLVIDEO->Meeting:" + bean.toString());
                            ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(), Long.valueOf(beanCall.getObjName()), 100));
                        } else if (beanCall.getCallType() == 6) {
                            NotifyBean bean = new NotifyBean();
                            bean.setHasVideo(0);
                            bean.setMeetingCode(meetingCode);
                            bean.setUserId(allUSerId);
                            LogUtil.e("MULCALLVOICE->Meeting:" + bean.toString());
                            ServerTxMsg.sendGroupNotifyMsg(ChatMsgSend.notifyDbMsg(bean.toJson(), Long.valueOf(beanCall.getObjName()), 100));
                        }
                        // The notify send is started before the join request, and the same
                        // password is passed on to the join.
                        HttpMeetingUtils.joinMeeting(meetingCode, userId, beanCall, password);
                    } else {
                        T.show("发生错误" + creatMeeting.getMessage());
                    }
                } else {
                    T.show("发生错误" + creatMeeting.getMessage());
                }
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                T.show("发生错误" + error_msg);
            }

            @Override
            public void respFreshTokenSuccess() {
                // Re-runs the whole create with the same arguments, so a retry sends a new create
                // request rather than resuming this one.
                HttpMeetingUtils.creatMeeting(name, userId, beanCall, allUSerId, password);
            }
        });
    }

    public static void joinMeeting(final String meetingCode, final String userId, final BeanCall beanCall, final String password) {
        // The meeting code is also stored as the meeting id before the request, so it is set even
        // if the join fails.
        beanCall.setMeetingId(meetingCode);
        String url = "https://203.0.113.10:22002/api/app/v1/aliyun/meeting/join" + "?meeting-code=" + encodeParam(meetingCode) + "&user-id=" + encodeParam(userId) + "&password=" + encodeParam(password);
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void respSuccess(BeanHttpObject httpObject) {
                Nlog.showHttp("HttpMeetingUtils_joinMeeting:" + httpObject);
                BeanJoinMeeting joinMeeting = JSON.parseObject(httpObject.getData().toString(), BeanJoinMeeting.class);
                // A null result or success false ends quietly: no toast and no screen is opened.
                if (joinMeeting != null) {
                    if (joinMeeting.success) {
                        BeanJoinMeeting.MeetingInfo meetingInfo = joinMeeting.getMeetingInfo();
                        // The activity is looked up when the response arrives, so it is whichever
                        // screen is on top by then.
                        BeanMeetingValue.startActivity(beanCall, BaseStack.newIntance().currentActivity(), meetingInfo, userId);
                    }
                }
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                T.show("发生错误" + error_msg);
            }

            @Override
            public void respFreshTokenSuccess() {
                // Retries with the same code, user and password after the token refresh.
                HttpMeetingUtils.joinMeeting(meetingCode, userId, beanCall, password);
            }
        });
    }

    /**
     * Group form: after creating the meeting it invites every user in uSerList except the current
     * user, then joins.
     */
    public static void creatMeeting(final int type, String name, final String userId, final BeanCall beanCall, final List<USer> uSerList, final String password) {
        String url = "https://203.0.113.10:22002/api/app/v1/aliyun/meeting/create" + "?name=" + encodeParam(name) + "&password=" + encodeParam(password);
        PostBuilder postBuilder = MyOkHttp.getInstance().post();
        postBuilder.url(url);
        postBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("inviteUser:" + url.substring(0, url.indexOf("&password=")));
        postBuilder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void responProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void respSuccess(BeanHttpObject httpObject) {
                Nlog.showHttp("HttpMeetingUtils_creatMeetin:" + httpObject);
                BeanCreatMeeting creatMeeting = JSON.parseObject(httpObject.getData().toString(), BeanCreatMeeting.class);
                if (creatMeeting.isSuccess()) {
                    String meetingCode = creatMeeting.getMeetingInfo().getMeetingCode();
                    // Unlike the other create overload, only a null code is rejected here; an
                    // empty string goes on to invite and join.
                    if (meetingCode != null) {
                        Nlog.show("meetingcode:" + meetingCode);
                        beanCall.setMeetingCode(meetingCode);
                        beanCall.setMeetingpass(password);
                        // Invites use the INVITE_MULTI_MEETING notify type and the call type to
                        // pick video or voice.
                        HttpMeetingUtils.inviteJoinMeeting(uSerList, meetingCode, password, beanCall.getCallType(), ImNotifyType.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING.getNumber());
                        HttpMeetingUtils.joinMeeting(meetingCode, userId, beanCall, password);
                    } else {
                        T.show("发生错误" + creatMeeting.getMessage());
                    }
                } else {
                    T.show("发生错误" + creatMeeting.getMessage());
                }
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                T.show("发生错误" + error_msg);
            }

            @Override
            public void respFreshTokenSuccess() {
                HttpMeetingUtils.creatMeeting(type, name, userId, beanCall, uSerList, password);
            }
        });
    }


    /**
     * Sends one notify per user, each carrying the meeting code and password, addressed to that
     * user's id.
     */
    public static void inviteJoinMeeting(final List<USer> uSerList, final String meetingCode, final String password, int callType, int notifyType) {
        for (USer uSer : uSerList) {
            LogUtil.e("userId:" + uSer.getUserId());
            // Skips the current user; every userId must parse as a long, or NumberFormatException
            // stops the loop and later users get nothing.
            if (MeUtils.getId() != Long.parseLong(uSer.getUserId())) {
                NotifyBean notifyBean = new NotifyBean();
                notifyBean.setMeetingCode(meetingCode);
                notifyBean.setUserId(uSer.getUserId());
                notifyBean.setPassword(password);//设置密码
                // Odd call types mean video and even ones voice: 5 gives 1 and so video, 6 gives 0
                // and so voice. A negative odd type gives -1 and counts as voice.
                if (callType % 2 == 1) {
                    notifyBean.setHasVideo(1);
                } else {
                    notifyBean.setHasVideo(0);
                }
                ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(notifyBean.toJson(), Long.parseLong(notifyBean.getUserId()), notifyType));
            }
        }
    }

    // Encodes a query parameter value; null keeps its plain string form
    private static String encodeParam(String value) {
        if (value == null) {
            return "null";
        }
        try {
            // Form encoding: spaces become plus signs and reserved characters are percent-escaped,
            // so a b&c becomes a+b%26c.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
