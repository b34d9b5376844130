/*
 * Encodes outgoing chat and notification messages as protobuf payloads, wraps chat payloads in a
 * one-to-one or group envelope, adds a header built from a command code and the body length, and
 * passes the frame to the socket helper. Chat messages are kept in the shared static sendList,
 * keyed by message id, until the server answers. On an error callback the message is marked failed
 * (status -1), saved and broadcast as an update. Notification sends get no callback, and group
 * rename or invite notifications also rewrite the local copy's text.
 */
package sun.subaux.im.login;

import cn.jalderen.customsystem.ServerChatMsg;

import com.alibaba.fastjson.JSON;
import com.easysocket.entity.OriginReadData;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.BeanMap;
import sun.recover.im.chat.groupnotify.GroupNotify;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.db.USer;
import sun.recover.log.Nlog;
import sun.subaux.im.constants.ImConstants;
import sun.subaux.im.easysocket.OnMsgCallListener;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 描述：服务器不包括应用信息的消息发送,服务器确认的才是真的
 */
public class ServerTxMsg {

    /**更新消息发送状态**/
    public static Map<String, DbMsg>sendList=new HashMap<>();

    /**
     * 消息传输入口
     * */
    public static void sendMsg(final DbMsg dbMsg) {
        //转换消息
        ByteString byteString = null;
        // The thumbnail URL becomes an empty string when null because protobuf setters reject
        // null; the other string fields are passed through unchanged.
        String thumUrl = dbMsg.getThumUrl() == null ? "" : dbMsg.getThumUrl();
        // msgType selects the payload schema: 0 text, 1 image, 2 voice, 3 video, 4 file, 5
        // location, 6 recall, 7 tip, 9 call record; 8 or any other value leaves byteString null.
        if (dbMsg.getMsgType() == 0) {//文本
            ServerChatMsg.Text_MSG text_msg = ServerChatMsg.Text_MSG.newBuilder().setContext(dbMsg.getMsg()).build();
            byteString = text_msg.toByteString();
        } else  if (dbMsg.getMsgType() == 1) {//图片
            ServerChatMsg.Img_MSG img_msg = ServerChatMsg.Img_MSG.newBuilder().setThumbnailUrl(thumUrl).setSourceUrl(dbMsg.getSourceUrl()).build();
            byteString = img_msg.toByteString();
        } else  if (dbMsg.getMsgType() == 2) {//语音
            // mediaTime is a long, narrowed to int for the voice duration field; video does the
            // same below.
            ServerChatMsg.Voice_MSG img_msg = ServerChatMsg.Voice_MSG.newBuilder().setThumbnailUrl(thumUrl).setVoiceTime((int)dbMsg.getMediaTime()).setSourceUrl(dbMsg.getSourceUrl()).build();
            byteString = img_msg.toByteString();
        } else  if (dbMsg.getMsgType() == 3) {//视频
            ServerChatMsg.Video_MSG img_msg = ServerChatMsg.Video_MSG.newBuilder().setThumbnailUrl(thumUrl).setVideoTime((int)dbMsg.getMediaTime()).setSourceUrl(dbMsg.getSourceUrl()).build();
            byteString = img_msg.toByteString();
        } else  if (dbMsg.getMsgType() == 4) {//文件
            // For files the name travels in msg and the size in mediaTime, sent as its decimal
            // string, e.g. 2048 becomes "2048".
            ServerChatMsg.File_MSG img_msg = ServerChatMsg.File_MSG.newBuilder().setFileName(dbMsg.getMsg()).setFileSize(dbMsg.getMediaTime()+"").setSourceUrl(dbMsg.getSourceUrl()).build();
            byteString = img_msg.toByteString();
        } else  if (dbMsg.getMsgType() == 5) {//位置
            // The location is stored in msg as JSON and parsed into BeanMap, then its fields are
            // copied one by one into Map_Location.
            BeanMap beanMap= JSON.parseObject(dbMsg.getMsg(),BeanMap.class);
            ServerChatMsg.Map_Location img_msg = ServerChatMsg.Map_Location.newBuilder().setAccuracy(beanMap.getAccuracy()).setAddress(beanMap.getAddress())
                    .setStreet(beanMap.getStreet())
                    .setDirection(beanMap.getDirection())
                    .setLatitude(beanMap.getLatitude())
                    .setLongitude(beanMap.getLongitude()).build();
            byteString = img_msg.toByteString();
        }else  if (dbMsg.getMsgType() == 6) {//撤回
            // The recall payload reuses this DbMsg's own msgId, the same id used for the envelope
            // and as the sendList key.
            ServerChatMsg.Recall_MSG recall_msg = ServerChatMsg.Recall_MSG.newBuilder().setMsgId(dbMsg.getMsgId()).build();
            byteString = recall_msg.toByteString();
        }else  if (dbMsg.getMsgType() == 7) {//小黄条
            // For a tip, otherMsg supplies the tip id and mediaTime, narrowed to int, supplies the
            // tip type.
            ServerChatMsg.Tip_Msg tip_msg= ServerChatMsg.Tip_Msg.newBuilder()
                    .setTipText(dbMsg.getMsg()).setTipId(dbMsg.getOtherMsg()).setTipType((int)dbMsg.getMediaTime()).build();
            byteString = tip_msg.toByteString();
        }else  if (dbMsg.getMsgType() == 9) {//通话记录
            // For a call record, msg holds the meeting code and mediaTime the call type.
            ServerChatMsg.CALL_Msg recall_msg = ServerChatMsg.CALL_Msg.newBuilder().setMeetingcode(dbMsg.getMsg()).setType(dbMsg.getMediaTime()).build();
            byteString = recall_msg.toByteString();
        }

        // Types without a payload stop here, so nothing is framed, tracked or marked failed.
        if(byteString==null){
            return;
        }

        byte[] messageBytes;//消息数组
        // One-to-one messages go in a PERSONAGE_MSG addressed by receiver id, group messages in a
        // TEAM_MSG addressed by team id; both carry the local user's id as sender and repeat msgId
        // and msgType around the inner payload.
        if (!dbMsg.isGroup()) {
            ServerChatMsg.PERSONAGE_MSG personage_msg = ServerChatMsg.PERSONAGE_MSG.newBuilder().setMsg(byteString)
                    .setMsgId(dbMsg.getMsgId())
                    .setMsgType(dbMsg.getMsgType())
                    .setSenderId(MeUtils.getId())
                    .setRecverId(dbMsg.getReceiId()).build();
            messageBytes = personage_msg.toByteArray();
        } else {
            ServerChatMsg.TEAM_MSG personage_msg = ServerChatMsg.TEAM_MSG.newBuilder().setMsg(byteString)
                    .setMsgId(dbMsg.getMsgId())
                    .setMsgType(dbMsg.getMsgType())
                    .setSenderId(MeUtils.getId())
                    .setTeamId(dbMsg.getTeamId()).build();
            messageBytes = personage_msg.toByteArray();
        }

        //+报文头（长度字段 2 字节，服务端按无符号读，32767 以上的长度在 short 里为负）
        short msLen = (short) messageBytes.length;
        byte[] headMessageBytes;
        // The command code matches the envelope chosen above: the group-message command for
        // TEAM_MSG, the chat-message command for PERSONAGE_MSG.
        if (dbMsg.isGroup()) {
            headMessageBytes = ImHead.getHeadMessageBytes(ImConstants.IM_CHAT_GROUPMSG, msLen);
        } else {
            headMessageBytes = ImHead.getHeadMessageBytes(ImConstants.IM_CHAT_MSG, msLen);
        }

        // The frame is the body length plus 10 bytes reserved ahead of it for the header, e.g. a
        // 120-byte body gives a 130-byte frame with the body starting at index 10.
        int all = messageBytes.length + 6 + 4;
        byte[] allbyte = new byte[all];
        System.arraycopy(headMessageBytes, 0, allbyte, 0, headMessageBytes.length);
        System.arraycopy(messageBytes, 0, allbyte, 10, messageBytes.length);

        // The entry is registered before sending so that either callback, which receives this
        // msgId as its callback id, can find it.
        sendList.put(dbMsg.getMsgId(),dbMsg);//消息发送列表
        // msgId doubles as the callback id passed back to both listener methods.
        SocketHelper.getInstance().sendCallbackMsg(SunApp.sunApp, allbyte, dbMsg.getMsgId(), false, "加载中...", new OnMsgCallListener() {
            @Override
            public void onResponse(String callbackId, OriginReadData response) {
                //服务器确认消息发送成功
                sendList.remove(callbackId);//移除
            }

            // A tracked entry is preferred; if it was already removed or cleared, the DbMsg
            // captured by this listener is used instead. Status -1 is saved and broadcast through
            // MsgManager with the "update.msg" tag.
            @Override
            public void onError(String callBackId, Exception e) {
                e.printStackTrace();
                //服务器未确认消息发送失败
                DbMsg myDbMsg= sendList.containsKey(callBackId) ? sendList.get(callBackId) : dbMsg;
                if(myDbMsg!=null){
                    myDbMsg.setMsgSendStatus(-1);
                    DbMsg.upDbMsg(myDbMsg);
                    MsgManager.sendUserChatMsg(myDbMsg,"update.msg");
                    sendList.remove(callBackId);
                }
                // With more than 10 entries left after a failure the whole map is emptied,
                // dropping other pending entries too; their later errors fall back to their own
                // captured DbMsg.
                if(sendList.entrySet().size()>10){
                    sendList.clear();
                }
            }
        });
    }

    /**
     * 发送群通知消息
     * */
    public static void sendGroupNotifyMsg(DbMsg dbMsg){
        // The team notification sends the JSON body unchanged, addressed to the team id, with
        // notifyType taken from mediaTime; the local rewrite below happens after sending.
        ServerChatMsg.TEAM_NOTIFY personage_msg = ServerChatMsg.TEAM_NOTIFY.newBuilder().setMsgId(dbMsg.getMsgId())
                .setJsonMsg(dbMsg.getMsg())
                .setSenderId(dbMsg.getSendId())
                .setRecerId(dbMsg.getTeamId())
                .setNotifyType(dbMsg.getMediaTime())
                .setTimestamp(dbMsg.getTime()).build();
        byte[] messageBytes = personage_msg.toByteArray();
        //+报文头
        short msLen = (short) messageBytes.length;
        byte[] headMessageBytes;
        // Non-group messages are framed with the chat-message command rather than the team-notify
        // one.
        if (dbMsg.isGroup()) {
            headMessageBytes = ImHead.getHeadMessageBytes(ImConstants.IM_TEAM_NOTIFY, msLen);
        } else {
            headMessageBytes = ImHead.getHeadMessageBytes(ImConstants.IM_CHAT_MSG, msLen);
        }
        // Same 10-byte header reservation as sendMsg, but sized from msLen, with the body copied
        // at offset 10.
        int all = msLen + 6 + 4;
        byte[] allbyte = new byte[all];
        System.arraycopy(headMessageBytes, 0, allbyte, 0, headMessageBytes.length);
        System.arraycopy(messageBytes, 0, allbyte, 10, msLen);
        // Sent with sendBytes, so there is no acknowledgement callback and no sendList entry.
        SocketHelper.getInstance().sendBytes(allbyte);

        //处理自身消息
        if(dbMsg.getMediaTime()==4L){//重命名
            dbMsg.setMsg(SunApp.sunApp.getResources().getString(R.string.string_you_alert_group_name)+dbMsg.getMsg());
            DbMsg.upDbMsg(dbMsg);
            MsgManager.sendUserChatMsg(dbMsg,"update.msg");
        }else if(dbMsg.getMediaTime()==1L){//邀请加入群
            // Notify type 1 parses the JSON as NotifyBean and replaces msg with the inviter
            // followed by the 邀请…加入群聊 text naming the invitees. It uses the inviter's real name
            // when the sender is found locally and the raw sender id otherwise; other types keep
            // their JSON.
            NotifyBean groupNotify=JSON.parseObject(dbMsg.getMsg(),NotifyBean.class);
            USer uSer=  USer.getUSer(dbMsg.getSendId()+"");
            if(uSer!=null){
                dbMsg.setMsg(uSer.getRealName()+String.format("邀请%s加入群聊",GroupNotify.getMsgString(groupNotify.getUserId())));
            }else{
                dbMsg.setMsg(dbMsg.getSendId()+String.format("邀请%s加入群聊",GroupNotify.getMsgString(groupNotify.getUserId())));
            }
            DbMsg.upDbMsg(dbMsg);
            MsgManager.sendUserChatMsg(dbMsg,"update.msg");
        }

        // Logged once the frame has been handed to the socket and any local rewrite saved; no
        // server answer is awaited.
        Nlog.showImServer("msgSendOk:"+dbMsg.toString());
    }

    /**发送用户通知消息**/
    public static void sendUSerNotifyMsg(DbMsg dbMsg){
        // The user notification mirrors the team version but is addressed to the receiver id and,
        // for non-group messages, uses the chat-notify command; nothing is tracked or rewritten
        // locally.
        ServerChatMsg.USER_NOTIFY usr_notify = ServerChatMsg.USER_NOTIFY.newBuilder()
                .setMsgId(dbMsg.getMsgId())
                .setJsonMsg(dbMsg.getMsg())
                .setSenderId(dbMsg.getSendId())
                .setRecerId(dbMsg.getReceiId())
                .setNotifyType(dbMsg.getMediaTime())
                .setTimestamp(dbMsg.getTime()).build();
        byte[] messageBytes = usr_notify.toByteArray();
        //+报文头
        short msLen = (short) messageBytes.length;
        byte[] headMessageBytes;
        if (dbMsg.isGroup()) {
            headMessageBytes = ImHead.getHeadMessageBytes(ImConstants.IM_TEAM_NOTIFY, msLen);
        } else {
            headMessageBytes = ImHead.getHeadMessageBytes(ImConstants.IM_CHAT_NOTIFY, msLen);
        }
        int all = msLen + 6 + 4;
        byte[] allbyte = new byte[all];
        System.arraycopy(headMessageBytes, 0, allbyte, 0, headMessageBytes.length);
        System.arraycopy(messageBytes, 0, allbyte, 10, msLen);
        SocketHelper.getInstance().sendBytes(allbyte);
    }

}
