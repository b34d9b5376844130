/*
 * Sends login and private-chat frames and parses incoming private-chat frames. Senders fill a
 * HeadPojo and a payload, serialize them through LoginPojo or ChatData, and pass the bytes to the
 * given socket or the shared SocketHelper. Received frames are routed by command id. Only
 * IM_NORMAL_CHAT_RTS_ACK reaches ChatData parsing, and its result is only logged.
 */
package sun.subaux.im;

import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.oknet.util.LogUtils;

public class ChatMsgManager {

    /**
     * Other ids fall to default and are ignored; the reject and keepalive cases only build Intent
     * objects here.
     */
    private void receiveMessage(byte[] rets, HeadPojo headPojo) {
        Intent intent;
        switch (headPojo.getUcCmdID()) {
            case Constant.IM_NORMAL_CHAT_RTS_ACK:
                //接收个人消息
                receiveNormalChat(rets, headPojo);
                break;
            case Constant.IM_REJECT_ACK:
                //取消加入回执
                intent = new Intent();
                intent.setAction(Constant.REJECT_IN_TEAM_ACK);
                break;
            case Constant.IM_KEEPALIVE_CMD:
                Intent intents = new Intent(Constant.CONNECT_STATUS_RECIVER).putExtra("connect_socket_status", "Y");
                break;
            default:
                break;
        }
    }


    private void sendLogin(UdpClientSocket socket) throws IOException {
        HeadPojo headPojo = new HeadPojo();
        headPojo.setUiSenderID(0);
        headPojo.setUiRecverID(0);
        headPojo.setUiMsgID(TimeUtils.getCurrentTimeAndRandom());
        byte ucVer = 12;
        headPojo.setUcVer(ucVer);
        short ucCmdID = 1;
        headPojo.setUcCmdID(ucCmdID);
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        headPojo.setUiTimeStamp(timestamp);
        Nlog.show("headPojo:" + headPojo.toString());
        String deviceId = SystemUtil.getIMEI(SunApp.sunApp);
        // TextUtils.isEmpty also covers null, so a missing IMEI becomes fifteen zeros.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "000000000000000";
        }
        LoginPojo loginPojo = new LoginPojo();
        loginPojo.setUiDeviceType(4194304);
        loginPojo.setSzMdUserId("11051");
        loginPojo.setSzAppType("gfim");
        loginPojo.setSzMd5_IMEI(deviceId + "");
        String mPushToken = "";
        // mPushToken is empty at this point, so the login sends "0" as the push token.
        if (TextUtils.isEmpty(mPushToken)) {
            loginPojo.setSzPushDeviceToke("0");
        } else {
            loginPojo.setSzPushDeviceToke(mPushToken);
        }
        loginPojo.setSzVerfiySsoToken("111222");
        byte[] temp = LoginPojo.getLoginHeadInfo(headPojo, loginPojo);
        Nlog.show("------------发送登录-- 头消息" + loginPojo.toString() + "\n 推送token" + mPushToken);
        try {
            socket.send(temp);
        } catch (Exception e) {
            Nlog.show("发送登录消息异常");
            e.printStackTrace();
        }
    }


    public static void sendMessage(ImUserChatMsg event) {
        try {
            HeadPojo headPojo = new HeadPojo();
            headPojo.setUiSenderID(event.getFromId());
            headPojo.setUiRecverID(event.getToId());

            headPojo.setUcCmdID((short) Constant.IM_NORMAL_CHAT);
            headPojo.setUcVer((byte) 12);
            headPojo.setUiMsgID(event.getMsgId());

            ChatData chatData = new ChatData();
            chatData.setDataType(event.getType());
            int msgLen = 0;
            // This is a byte count, not a character count: "你好" has 2 characters but 6 UTF-8
            // bytes, and this count is stored as uiDataLen.
            msgLen = event.getMsg().getBytes("UTF-8").length;
            Nlog.show("sendMessage: 文字长度：" + msgLen + "  bytes: " + event.getMsg().getBytes().length);
            chatData.setUiDataLen(msgLen);//字节长度
            chatData.setChData(event.getMsg());

            //packagemessage
            byte[] b = null;
            // Must run after the header fields are set, because the builder serializes the header
            // and also overwrites its length field.
            b = ChatData.getChatData(headPojo, chatData);
            Nlog.show("sendMessage: 发送私聊：" + chatData.toString() + "  " + headPojo.toString() + " 长度：" + b.length);
            SocketHelper.getInstance().sendBytes(b);
        } catch (Exception e) {
            e.printStackTrace();
            Nlog.show("sendMessage: 发送私聊消息异常：");
        }

    }

    /**
     * Copies from frame offset 61 for in.length - 67 bytes. A builder frame of msgLen + 77 bytes
     * therefore yields msgLen + 10 bytes: the fields and text without the 6 trailing bytes. Frames
     * of 67 to 76 bytes give a body under 10 bytes, which ChatData.getChatData turns into null.
     */
    public static ChatData chatDataResponse(byte[] in) {
        if (in == null || in.length < Constant.HEADLENGTH) {
            return null;
        }
        byte[] chatbyte = new byte[in.length - Constant.HEADLENGTH];//包头长度
        System.arraycopy(in, 61, chatbyte, 0, chatbyte.length);
        String str = null;
        try {
            str = new String(chatbyte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("解析成string ", "getChatData: " + str);
        ChatData chat = ChatData.getChatData(chatbyte);
        return chat;
    }

    private void receiveNormalChat(byte[] ret, HeadPojo headPojo) {
        ChatData chatData = chatDataResponse(ret);
        if (chatData == null) {
            return;
        }
        Nlog.show("获取的数据" + chatData.toString());
    }
}
