/*
 * Builds and sends IM requests. imLogin encodes a REQ_LOGIN protobuf, prefixes an ImHead header
 * with command 1 and sends it through SocketHelper with a callback. A failed reconnect login is
 * retried after three seconds; any other failed login shows a toast. sendHeart sends a ping
 * through TcpClientBase.sendAck and tries once more, with a four-second wait, if no pong arrives.
 */
package sun.subaux.im.tcp;

import android.content.Context;

import cc.shinichi.library.tool.ui.ToastUtil;

import cn.jalderen.customsystem.ImLogin;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.easysocket.entity.OriginReadData;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ImCmd;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.constants.ImConstants;
import sun.subaux.im.easysocket.OnMsgCallListener;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;

public class TcpMsgHandler {
    /**
     * Counts failed reconnect logins across calls, and any successful response resets it. With the
     * < 4 test, counts 1, 2 and 3 retry and count 4 stops, so a run of failures gets three
     * retries.
     */
    private static AtomicInteger loginTimes = new AtomicInteger(0);

    /**
     * 登录
     */
    public static void imLogin(final Context context, final String name, final String pass, final boolean isReLogin
            , boolean isShowLoading, String loadingTitle) {
        short cmd = 1;
        final ImLogin.REQ_LOGIN reqLogin;
        int type = SPFUtil.getInstance().getDeviceType();
        if (type == 2) {
            Nlog.show("安卓手机登录");
        } else if (type == 4) {
            Nlog.show("华为手机登录");
            String deviceToken = SPFUtil.getInstance().getDeviceToken();
            // Logs only whether a token exists, masking its value.
            Nlog.show("华为手机登录TOKEN:" + (deviceToken != null && !deviceToken.isEmpty() ? "***" : deviceToken));
        } else if (type == ImConstants.XIAO_MI) {
            Nlog.show("小米手机登录");
        }

        reqLogin = ImLogin.REQ_LOGIN.newBuilder()
                .setDeviceType(type)
                .setMethod(0)
                .setUsername(name)
                .setCheckCode(pass)
                .setAppType("android")
                .setVerfiySsoToken("ssdsaddd")
                .setMd5Imei("3311212")
                .setPushDeviceToke(SPFUtil.getInstance().getDeviceToken()).build();

        // Stored before sending, so the name and password are kept even if the login fails.
        USerUtils.setLoginName(name);
        USerUtils.setLoginPass(pass);

        byte[] messageBytes = reqLogin.toByteArray();
        // The body length is cast to short. TcpReadThread masks it with 0xFFFF, so bodies up to
        // 65535 bytes round-trip.
        byte[] headMessageBytes = ImHead.getHeadMessageBytes(cmd, (short) messageBytes.length);
        // 10 is the header size, and the body is copied right after the header.
        int all = messageBytes.length + 10;
        byte[] allbyte = new byte[all];
        System.arraycopy(headMessageBytes, 0, allbyte, 0, headMessageBytes.length);
        System.arraycopy(messageBytes, 0, allbyte, 10, messageBytes.length);

        SocketHelper.getInstance().sendCallbackMsg(context, allbyte,
                "login" + System.currentTimeMillis(), isShowLoading,loadingTitle, new OnMsgCallListener() {
                    @Override
                    public void onResponse(String callbackId, OriginReadData response) {
                        loginTimes.set(0);
                        EventBean.sendRefreshEvent("隐藏加载条");
                    }

                    @Override
                    public void onError(String callbackId, Exception e) {
                        //如果是重连登陆进来的
                        if (isReLogin) {
                            if (loginTimes.incrementAndGet() < 4) {
                                SunApp.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Retries use the application context and show no loading
                                        // view.
                                        imLogin(SunApp.sunApp, name, pass, isReLogin, false, "登录中...");
                                    }
                                }, 3000);
                            }
                        } else {
                            ToastUtil.getInstance()._short(SunApp.sunApp, "登录失败,请重试");
                        }
                    }
                });

    }

    /**
     * 客户端向服务器发送心跳检测
     */
    public static void sendHeart(final int timeOut) {
        // A ping is only the header, with length 0 and no body.
        final byte[] headMessageBytes = ImHead.getHeadMessageBytes((short) ImCmd.IM_MSG_CMD.IM_PING.getNumber(), (short) 0);
        TcpClientBase.getInstance().sendAck(headMessageBytes, null,
                ImCmd.IM_MSG_CMD.IM_PONG.getNumber(), timeOut,
                new CountDownHandler.TimeFinishListener() {
                    @Override
                    public void onCountDownFinish() {
                        // Example: sendHeart(10) gets no pong in 10 seconds, so sendHeart(4) runs;
                        // if that also gets no pong in 4 seconds, the timeout is only logged.
                        if (timeOut == 4) {
                            LogUtil.e("Tcp心跳已经断开");
                        } else {
                            TcpMsgHandler.sendHeart(4);
                        }
                    }
                });
    }


}
