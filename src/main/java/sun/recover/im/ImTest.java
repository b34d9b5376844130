/*
 * A test activity that seeds the input box with a target account. Its send button parses that text
 * as an int id and sends a chat message through `ChatMsgManager` from a fixed sender account,
 * logging any failure instead. The login and logout buttons call handlers with empty bodies.
 * `sendLogin` builds a login packet from a `HeadPojo` header and a `LoginPojo` body, serialises
 * both with `LoginPojo.getLoginHeadInfo`, and sends the bytes over the given UDP socket.
 */
package sun.recover.im;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;

import sun.recover.log.Nlog;
import sun.subaux.im.ChatMsgManager;
import sun.subaux.im.HeadPojo;
import sun.subaux.im.ImUserChatMsg;
import sun.subaux.im.LoginPojo;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.TimeUtils;
import sun.subaux.im.UdpClientSocket;
import sun.subaux.oknet.util.LogUtils;

public class ImTest extends Activity {
    private static final String TAG = "imTest:";
    View loginServer;
    View outServer;
    EditText edtMsg;
    View sendMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imtest);
        loginServer = findViewById(R.id.loginServer);
        outServer = findViewById(R.id.outServer);
        edtMsg = findViewById(R.id.edtMsg);
        sendMsg = findViewById(R.id.sendMsg);
        edtMsg.setText("11051");
        //登陆服务器
        loginServer.setOnClickListener(v -> loginServer());
        sendMsg.setOnClickListener(v -> {
            try {
                // `Integer.valueOf` throws on empty or non-numeric text or values beyond int
                // range; the catch logs the error and no message is sent.
                int id = Integer.valueOf(edtMsg.getText().toString());
                sendMsg(id);
            } catch (Exception e) {
                e.printStackTrace();
                Nlog.show("对方账号发现错误");
            }
        });

        outServer.setOnClickListener(v -> outServer());
    }

    /**
     * Appended to each test message's text by `sendMsg`.
     */
    int msgIndex = 0;

    private void sendMsg(int toId) {
        ImUserChatMsg imUserChatMsg = new ImUserChatMsg();
        imUserChatMsg.setMsgId(TimeUtils.getCurrentTimeAndRandom());
        imUserChatMsg.setFromId(11053);
        imUserChatMsg.setToId(toId);
        imUserChatMsg.setType((byte) 0);
        imUserChatMsg.setMsg("请问你是不是测试员" + msgIndex);
        ChatMsgManager.sendMessage(imUserChatMsg);
    }

    private void loginServer() {
    }

    public void outServer() {
    }


    /**
     * 首次登陆
     */
    private void sendLogin(UdpClientSocket udpSocket) throws IOException {
        HeadPojo headPojo = new HeadPojo();
        int ui = 0;
        headPojo.setUiSenderID(ui);
        headPojo.setUiRecverID(0);
        headPojo.setUiMsgID(TimeUtils.getCurrentTimeAndRandom());
        headPojo.setUcVer((byte) 12);//版本
        headPojo.setUcCmdID((short) 1);//登录
        // The timestamp is whole seconds, truncated to int; for example, 1,700,000,000,500 ms
        // becomes 1,700,000,000.
        int echId = (int) (System.currentTimeMillis() / 1000);
        headPojo.setUiTimeStamp(echId);
        Nlog.show("headPojo:" + headPojo.toString());
        String imei = SystemUtil.getIMEI(SunApp.sunApp);
        // When the IMEI comes back empty, a fixed placeholder is used so the device field is never
        // blank.
        if (TextUtils.isEmpty(imei)) {
            imei = "000000000000000";
        }
        LoginPojo pojo = new LoginPojo();
        int deviceType = 0x0400000;
        String token = "";
        String msgID = "";
        msgID = "11053";
        LogUtils.i(TAG, "sendLogin:账号： " + msgID);
        pojo.setUiDeviceType(deviceType);
        pojo.setSzMdUserId(msgID);

        pojo.setSzAppType("gfim");
        /** 设备的MD5*/
        pojo.setSzMd5_IMEI(imei);
        /**推送的设别*/
        if (TextUtils.isEmpty(token)) {
            // An empty push token is sent as "0" so the field always carries a value.
            pojo.setSzPushDeviceToke("0");
        } else {
            pojo.setSzPushDeviceToke(token);
        }
        //SzVerfiySsoToken :用户登录密钥
        String dth = "111222";
        pojo.setSzVerfiySsoToken(dth);
        // Header and body are serialised together into the single byte array that goes out as one
        // datagram.
        byte[] tempByte = LoginPojo.getLoginHeadInfo(headPojo, pojo);
        Nlog.show("------------发送登录-- 头消息" + pojo.toString()
                + "\n 推送token" + token);
        // Send errors are logged and swallowed here, so callers get no signal that the packet
        // failed to go out.
        try {
            udpSocket.send(tempByte);
        } catch (Exception e) {
            Nlog.show("发送登录消息异常");
            e.printStackTrace();
        }
    }


}
