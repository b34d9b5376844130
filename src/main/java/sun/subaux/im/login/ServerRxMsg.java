/*
 * Decodes framed packets that arrive on the IM socket and acts on each one by its command type.
 * receiveMessage splits a byte buffer into frames, each a 10-byte header plus a body, and hands
 * each body to respData. respData parses the body as a protobuf message and routes it to a
 * handler. Incoming chat messages become DbMsg records: they are acknowledged back to the server,
 * broadcast through MsgManager, added to the conversation list held by BaseStack and persisted.
 * Acks mark earlier outgoing records as sent. Notifications update groups, start or end calls and
 * meetings, and write system lines into chats, while login replies store the session tokens and
 * reset local tables.
 */
package sun.subaux.im.login;

import android.text.TextUtils;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ImNotifyType;
import cn.jalderen.customsystem.ServerChatMsg;

import com.alibaba.fastjson.JSON;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import sun.recover.ali.conference.HttpMeetingUtils;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.BeanMap;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.groupnotify.GroupNotify;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.db.BeanCompany;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.BeanGroupUSer;
import sun.recover.im.db.BeanGroupXpd;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.T;
import sun.subaux.backstage.user.HttpUserLogin;
import sun.subaux.im.LittleEndianBytes;
import sun.subaux.im.constants.ImConstants;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.sqlite.SQLiteUtils;

/**
 * Has only static members and no fields, so every piece of state it touches lives in MeUtils,
 * USerUtils, BaseStack or the database.
 */
public class ServerRxMsg {
    /**
     * 处理服务端返回
     */
    public static void respData(short cmdType, byte[] rspData) {
        // Called once per frame body by receiveMessage. A command code with no case below is
        // dropped after this log line, so a new server command needs its own case here. Case 2
        // carries the login reply and case 5 forces a local logout.
        LogUtil.d("socket处理服务端数据->cmdType=" + cmdType);
        switch (cmdType) {
            case 2:
                rspLogin(rspData);
                break;
            case 5:
                outLogin(rspData);
                break;
            case ImConstants.IM_CHAT_MSG:
                rspChatMsg(rspData, false);
                break;
            case ImConstants.IM_CHAT_ACK:
                //个人消息应答
                rspAct(rspData);
                break;
            case ImConstants.IM_CHAT_GROUPMSG:
                //组聊天消息
                rspChatMsg(rspData, true);
                break;
            case ImConstants.IM_GROUP_ACK:
                //组聊天消息应答
                rspActGroup(rspData);
                break;
            case ImConstants.IM_TEAM_NOTIFY:
                //组成员变动通知
                groupNotify(rspData);
                break;
            // The group ack that rspgroupNotify parses is only logged. Unlike IM_GROUP_ACK, it
            // changes no stored message.
            case 504:
                //组成员变动应答
                rspgroupNotify(rspData);
                break;
            case ImConstants.IM_CHAT_NOTIFY:
                //好友相关通知
                userNotify(rspData);
                break;
            case ImConstants.IM_CMD_ERROR:
                rspError(rspData);
                break;
        }
    }

    /**
     * Parses a TEAM_MSG_ACK and logs it. Any exception is printed and swallowed.
     */
    private static void rspgroupNotify(byte[] rspData) {
        try {
            ServerChatMsg.TEAM_MSG_ACK r = ServerChatMsg.TEAM_MSG_ACK.parseFrom(rspData);
            if (r != null) {
                LogUtil.d("socket接受服务器数据=" + r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each frame is a 10-byte header followed by ulen body bytes. Bytes 4-5 hold the command code
     * and bytes 6-7 the body length, both decoded by LittleEndianBytes.lBytesToShort. One buffer
     * may carry several frames back to back. After the first frame is dispatched, the remainder is
     * handled by a recursive call, so frames are dispatched in the order they appear.
     */
    public static void receiveMessage(byte[] inputBytes) {
        // A buffer shorter than the header has no full length field, so it is discarded. This also
        // drops any trailing fragment under 10 bytes left by the recursion.
        if (inputBytes == null || inputBytes.length < 10) {
            return;
        }
        byte[] ulenByte = new byte[2];
        byte[] tag_typeBytes = new byte[2];
        System.arraycopy(inputBytes, 4, tag_typeBytes, 0, tag_typeBytes.length);
        System.arraycopy(inputBytes, 6, ulenByte, 0, ulenByte.length);
        // B.从输入流中读tag_type域，tag域
        int ulen = LittleEndianBytes.lBytesToShort(ulenByte) & 0xFFFF;
        short tag_type = LittleEndianBytes.lBytesToShort(tag_typeBytes);
        // A zero length stops processing of this buffer, including any frames after it.
        if (ulen <= 0) {
            return;
        }
        // A frame whose declared body runs past the end of the buffer is not kept for later; the
        // whole remaining buffer is dropped.
        if (ulen + 10 > inputBytes.length) {
            return;
        }
        // Exact fit: with ulen 8 and an 18-byte buffer, the body is bytes 10 to 17 and nothing
        // remains.
        if (ulen + 10 == inputBytes.length) {
            // 3，读取包体内容至客户端获取包体对象byte[]中
            byte[] itemUBodyBuf = new byte[ulen];
            System.arraycopy(inputBytes, 10, itemUBodyBuf, 0, itemUBodyBuf.length);

            respData(tag_type, itemUBodyBuf);
        } else {
            // 3，读取包体内容至byte[]中
            LogUtil.d("receiveMessage:1----cmdType:" + tag_type + "--ulen:" + ulen + "-length" + inputBytes.length);

            // 3，读取包体内容至客户端获取包体对象byte[]中
            byte[] itemUBodyBuf = new byte[ulen];
            System.arraycopy(inputBytes, 10, itemUBodyBuf, 0, itemUBodyBuf.length);

            respData(tag_type, itemUBodyBuf);
            // Worked case: a 30-byte buffer with ulen 8 dispatches bytes 10 to 17. Then len = 30 -
            // 18 = 12 bytes, starting at offset 18, are passed back in as the next frame.
            int len = inputBytes.length - (ulen + 10);
            byte[] nextOldCommon = new byte[len];
            System.arraycopy(inputBytes, 10 + ulen, nextOldCommon, 0, nextOldCommon.length);
            receiveMessage(nextOldCommon);
        }
    }

    /**
     * Handles a group notification; notifyType chooses the action. Type 2 removes the group and
     * its conversation locally when the current user is listed. Types 1, 4 and 100 build a system
     * line of msgType 8 for the group chat. Type 0 and any other type return without writing
     * anything.
     */
    private static void groupNotify(byte[] rspData) {
        try {
            ServerChatMsg.TEAM_NOTIFY r = ServerChatMsg.TEAM_NOTIFY.parseFrom(rspData);
            LogUtil.d("----------------------groupNotify--" + r);
            if (r.getNotifyType() == 2) {
                NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);

                // userId arrives as a bracketed list. Stripping the brackets and wrapping both
                // sides in commas makes the match exact per id: "[7,12]" becomes ",7,12,", which
                // contains ",12," but not ",2,".
                if (!("," + groupNotify.getUserId().replace("[", "").replace("]", "") + ",").contains("," + MeUtils.getId() + ",")) {
                    return;
                }
                // Removal uses recerId as the group id, both for the stored group and for the
                // MsgChat built only to carry that id to BaseStack.
                BeanGroup.delDbBeanGroup("" + r.getRecerId());
                MsgChat msgChat = new MsgChat();
                msgChat.setId(r.getRecerId());
                BaseStack.newIntance().delMsgChat(msgChat);
            } else {
                DbMsg d = new DbMsg();
                d.setSendId(r.getSenderId());
                d.setTeamId(r.getRecerId());
                // For these msgType 8 records, mediaTime holds the notify type rather than a
                // duration.
                d.setMediaTime(r.getNotifyType());
                d.setGroup(true);
                d.setMsgId(r.getMsgId());
                d.setTime(r.getTimestamp());
                d.setMsgType(8);
                if (r.getNotifyType() == 1) {
                    NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);

                    // The inviter appears by real name when the user is stored locally, otherwise
                    // by numeric sender id. The invitees' text comes from
                    // GroupNotify.getMsgString.
                    USer uSer = USer.getUSer("" + d.getSendId());
                    if (uSer != null) {
                        d.setMsg(uSer.getRealName() + String.format("邀请%s加入群聊", GroupNotify.getMsgString(groupNotify.getUserId())));
                    } else {
                        d.setMsg(d.getSendId() + String.format("邀请%s加入群聊", GroupNotify.getMsgString(groupNotify.getUserId())));
                    }
                } else if (r.getNotifyType() == 4) {
                    String otherName = "";
                    // For type 4 the JSON field carries the new group name as plain text. The
                    // stored group is renamed before the notice line is built.
                    if (r.getJsonMsg() != null) {
                        otherName = r.getJsonMsg();
                        BeanGroup beanGroup = BeanGroup.getDbBeanGroup("" + r.getRecerId());
                        beanGroup.setName(otherName);
                        BeanGroup.updataBeanGroup(beanGroup);
                    }
                    USer uSer = USer.getUSer("" + d.getSendId());
                    if (uSer != null) {
                        d.setMsg(uSer.getRealName() + String.format(SunApp.sunApp.getResources().getString(R.string.string_alert_group_name2) + "'%s'", otherName));
                    } else {
                        d.setMsg(d.getSendId() + String.format(SunApp.sunApp.getResources().getString(R.string.string_alert_group_name2) + "'%s'", otherName));
                    }
                } else if (r.getNotifyType() == 0) {
                    //群组创建通知
                    return;
                } else if (r.getNotifyType() == 100) {

                    // Type 100 joins a group meeting. A missing password becomes an empty string
                    // before it is passed on to BeanCall and joinMeeting.
                    String password;
                    NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);
                    if (groupNotify.getPassword() == null) {
                        password = "";
                    } else {
                        password = groupNotify.getPassword();
                    }
                    // While a call is already held, the sender gets a notice with reason 2 and
                    // code 102, the same pair the 102 branch of userNotify reads as busy. Nothing
                    // is joined and no chat line is written.
                    if (BaseStack.newIntance().isConstainCallVideo()) {
                        NotifyBean notifyBean = new NotifyBean();
                        notifyBean.setReason(2);
                        notifyBean.setMeetingCode(groupNotify.getMeetingCode());
                        ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(notifyBean.toJson(), r.getSenderId(), 102));
                        return;
                    }
                    boolean isHasMe = false;
                    // Here userId is split on commas without stripping brackets, and each part is
                    // parsed as a number and compared with the current user's id. If the user is
                    // absent, nothing is joined or written.
                    String[] uses = groupNotify.getUserId().split(",");
                    for (int i = 0; i < uses.length; i++) {
                        if (Long.valueOf(uses[i]) == MeUtils.getId()) {
                            isHasMe = true;
                            break;
                        }
                    }
                    if (!isHasMe) {
                        return;
                    }
                    // hasVideo 0 selects call type 8 and any other value selects type 7. Both use
                    // the meeting code as meeting id and the group id as the peer.
                    if (groupNotify.getHasVideo() == 0) {
                        BeanCall beanCall = new BeanCall(groupNotify.getMeetingCode(), r.getRecerId(), 8, groupNotify.getMeetingCode(), password);
                        HttpMeetingUtils.joinMeeting(beanCall.getMeetingId(), "" + MeUtils.getId(), beanCall, password);
                    } else {
                        BeanCall beanCall = new BeanCall(groupNotify.getMeetingCode(), r.getRecerId(), 7, groupNotify.getMeetingCode(), password);
                        HttpMeetingUtils.joinMeeting(beanCall.getMeetingId(), "" + MeUtils.getId(), beanCall, password);
                    }

                    // The line text is set only when the sender is stored with a non-empty real
                    // name. Otherwise the record is still broadcast and saved, with no text.
                    USer uSer = USer.getUSer("" + r.getSenderId());
                    if (uSer != null && !TextUtils.isEmpty(uSer.getRealName())) {
                        if (groupNotify.getHasVideo() == 0) {
                            d.setMsg(uSer.getRealName() + SunApp.sunApp.getResources().getString(R.string.string_start_voice_meeting));
                        } else {
                            d.setMsg(uSer.getRealName() + SunApp.sunApp.getResources().getString(R.string.string_start_video_meeting));
                        }
                    }
                } else {
                    return;
                }
                // These are the same three steps as notifyUpdata: broadcast as "user.addmsg",
                // refresh the conversation list, then persist.
                MsgManager.sendUserChatMsg(d, "user.addmsg");
                BaseStack.newIntance().addMsg(dbMsgToMsgChat(d));
                DbMsg.upDbMsg(d);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one-to-one notifications about calls and meetings. Codes 100 and
     * INVITE_MULTI_MEETING join a call unless one is already held. Code 103 drops a call, 102
     * records how the other side answered, and 101 starts a meeting; other codes are ignored.
     */
    private static void userNotify(byte[] rspData) {
        try {
            ServerChatMsg.USER_NOTIFY r = ServerChatMsg.USER_NOTIFY.parseFrom(rspData);
            LogUtil.d("----------------------userNotify--" + r);
            if (r.getNotifyType() == 100) {
                //视频通话
                String password;
                NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);
                if (groupNotify.getPassword() == null) {
                    password = "";
                } else {
                    password = groupNotify.getPassword();
                }
                // This busy reply mirrors the one in groupNotify: reason 2 goes back to the sender
                // under code 102, and the invitation is not joined.
                if (BaseStack.newIntance().isConstainCallVideo()) {
                    //忙线
                    NotifyBean notifyBean = new NotifyBean();
                    notifyBean.setReason(2);
                    notifyBean.setMeetingCode(groupNotify.getMeetingCode());
                    ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(notifyBean.toJson(), r.getSenderId(), 102));
                    return;
                }

                // hasVideo 1 gives call type 3 and any other value gives type 4. The peer id is
                // the sender, whereas group invitations use the group id.
                if (groupNotify.getHasVideo() == 1) {
                    BeanCall beanCall = new BeanCall(groupNotify.getMeetingCode(), r.getSenderId(), 3, groupNotify.getMeetingCode(), password);
                    HttpMeetingUtils.joinMeeting(beanCall.getMeetingId(), "" + MeUtils.getId(), beanCall, password);
                } else {

                    BeanCall beanCall = new BeanCall(groupNotify.getMeetingCode(), r.getSenderId(), 4, groupNotify.getMeetingCode(), password);
                    HttpMeetingUtils.joinMeeting(beanCall.getMeetingId(), "" + MeUtils.getId(), beanCall, password);
                }
            } else if (r.getNotifyType() == ImNotifyType.IM_NOTIFY_TYPE.INVITE_MULTI_MEETING.getNumber()) {

                String password;
                NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);
                if (groupNotify.getPassword() == null) {
                    password = "";
                } else {
                    password = groupNotify.getPassword();
                }
                if (BaseStack.newIntance().isConstainCallVideo()) {
                    NotifyBean notifyBean = new NotifyBean();
                    notifyBean.setReason(2);
                    notifyBean.setMeetingCode(groupNotify.getMeetingCode());
                    ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(notifyBean.toJson(), r.getSenderId(), 102));
                    return;
                }
                // For multi-person invitations, hasVideo 1 gives type 7 and other values give type
                // 8, matching the codes groupNotify uses for group meetings.
                if (groupNotify.getHasVideo() == 1) {
                    BeanCall beanCall = new BeanCall(groupNotify.getMeetingCode(), r.getSenderId(), 7, groupNotify.getMeetingCode(), password);
                    HttpMeetingUtils.joinMeeting(beanCall.getMeetingId(), "" + MeUtils.getId(), beanCall, password);
                } else {

                    BeanCall beanCall = new BeanCall(groupNotify.getMeetingCode(), r.getSenderId(), 8, groupNotify.getMeetingCode(), password);
                    HttpMeetingUtils.joinMeeting(beanCall.getMeetingId(), "" + MeUtils.getId(), beanCall, password);
                }
            } else if (r.getNotifyType() == 103) {
                NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);
                // Code 103 removes the call with this meeting code from BaseStack without writing
                // a chat line.
                BaseStack.newIntance().removeVideoCall(groupNotify.getMeetingCode());
            } else if (r.getNotifyType() == 102) {
                // Code 102 only acts while BaseStack holds a call; without one the notice is
                // ignored.
                BeanCall beanCall = BaseStack.newIntance().getCAllVideoBeanCall();
                if (beanCall == null) {
                    return;
                }
                String name = null;
                NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);
                // The label depends on call type 1 to 4 of the held call. Any other type, such as
                // meeting types 7 and 8, leaves name null and the notice is ignored.
                if (beanCall.getCallType() == 1) {
                    //R端
                    name = "[视频R]";
                } else if (beanCall.getCallType() == 2) {
                    name = "[电话R]";
                } else if (beanCall.getCallType() == 3) {
                    name = "[视频L]";
                } else if (beanCall.getCallType() == 4) {
                    name = "[电话L]";
                }
                if (name == null) {
                    return;
                }
                // Reasons 0, 2 and 3 put the label before the resource text and use type 1. Reason
                // 1 puts it after and uses type 0. Reason 4 ends the meeting and returns without
                // removing the call. Any other reason only removes the call.
                if (groupNotify.getReason() == 0) {
                    upCallMsg(r, name + SunApp.sunApp.getResources().getString(R.string.string_other_cancel), 1);
                } else if (groupNotify.getReason() == 1) {
                    upCallMsg(r, SunApp.sunApp.getResources().getString(R.string.string_other_refuse) + name, 0);
                } else if (groupNotify.getReason() == 2) {
                    upCallMsg(r, name + SunApp.sunApp.getResources().getString(R.string.string_other_busy), 1);
                } else if (groupNotify.getReason() == 3) {
                    upCallMsg(r, name + SunApp.sunApp.getResources().getString(R.string.string_connect_timeout), 1);
                } else if (groupNotify.getReason() == 4) {
                    BaseStack.newIntance().endMeeting(groupNotify.getMeetingCode());
                    return;
                }
                BaseStack.newIntance().removeVideoCall(groupNotify.getMeetingCode());
            } else if (r.getNotifyType() == 101) {
                NotifyBean groupNotify = JSON.parseObject(r.getJsonMsg(), NotifyBean.class);
                // Code 101 asks BaseStack to start the meeting named by the meeting code.
                BaseStack.newIntance().startMeeting(groupNotify.getMeetingCode());
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts a USER_NOTIFY to the general overload, using its timestamp and sender as the line's
     * time and peer.
     */
    private static void upCallMsg(ServerChatMsg.USER_NOTIFY r, String msg, int type) {
        upCallMsg(r.getTimestamp(), r.getSenderId(), msg, type);
    }

    /**
     * Writes a call result line into the one-to-one chat with mId. The peer goes in receiId, as in
     * serverMsgToDbg output, so dbMsgToMsgChat files the line under that peer. Type 1 shows the
     * line on the peer's side and type 0 on the user's side. The record gets msgType 10, status 1
     * and a fresh id from ChatMsgSend.getMsgid before going through notifyUpdata.
     */
    public static void upCallMsg(long time, long mId, String msg, int type) {

        DbMsg d = new DbMsg();
        d.setTime(time);
        d.setSendId(MeUtils.getId());
        d.setReceiId(mId);
        d.setMsg(msg);
        d.setType(type);
        d.setMsgSendStatus(1);
        d.setGroup(false);
        d.setMsgType(10);
        d.setMsgId(ChatMsgSend.getMsgid());
        notifyUpdata(d);
    }


    /**
     * The payload is ignored. A toast is shown and BaseStack performs the logout using the
     * application context.
     */
    private static void outLogin(byte[] rspData) {
        T.show("账号已在其他地方登陆");
        BaseStack.newIntance().outLogin(SunApp.sunApp);
    }

    /**
     * Marks an outgoing group message as sent when the server acknowledges it. The stored record
     * is found by team id and message id, and nothing changes if none matches. Status 1 is saved
     * first and then broadcast as "update.msg". Any exception, including a parse failure, is
     * printed and swallowed.
     */
    private static void rspActGroup(byte[] rspData) {
        try {
            ServerChatMsg.TEAM_MSG_ACK r = ServerChatMsg.TEAM_MSG_ACK.parseFrom(rspData);
            if (r != null) {
                String msgId = r.getMsgId();
                long receiveId = r.getTeamId();
                DbMsg d = DbMsg.getDbMsgMsgId(String.valueOf(receiveId), msgId);
                if (d == null) {
                    return;
                }
                if (d != null) {
                    d.setMsgSendStatus(1);
                }
                DbMsg.upDbMsg(d);
                MsgManager.sendUserChatMsg(d, "update.msg");
                LogUtil.d("--------------接受服务器数据----d:" + d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-to-one version of rspActGroup. The record is looked up by recverId together with the
     * message id.
     */
    private static void rspAct(byte[] rspData) {
        try {
            ServerChatMsg.PERSONAGE_MSG_ACK r = ServerChatMsg.PERSONAGE_MSG_ACK.parseFrom(rspData);
            if (r != null) {
                String msgId = r.getMsgId();
                long receiveId = r.getRecverId();
                DbMsg d = DbMsg.getDbMsgMsgId(String.valueOf(receiveId), msgId);
                if (d == null) {
                    return;
                }
                if (d != null) {
                    d.setMsgSendStatus(1);
                }
                DbMsg.upDbMsg(d);
                MsgManager.sendUserChatMsg(d, "update.msg");
                LogUtil.d("--------------接受服务器数据----d:" + d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the login reply. Result 0 stores the user id and both tokens and makes sure the
     * MsgChat table exists; any other result shows a failure toast. When USerUtils reports no
     * login status, the local user, company and group tables are reset, the user's own profile is
     * requested, and the main screen is opened.
     */
    public static void rspLogin(byte[] rspData) {
        try {
            ImLogin.RSP_LOGIN r = ImLogin.RSP_LOGIN.parseFrom(rspData);
            if (r != null) {
                LogUtil.d("socket登录成功,接受服务器数据:" + r);
                if (r.getResult() == 0) {
                    MeUtils.setId(r.getSelfId());
                    String act = r.getAccessToken();
                    String ret = r.getRefreshToken();
                    USerUtils.setToken(act);
                    USerUtils.setreToken(ret);
                    SQLiteUtils.createTable(MsgChat.class);
                    if (!USerUtils.getLoginStatus()) {
                        // Dropping before creating leaves these five tables empty, so none of
                        // their rows from before this login remain. MsgChat is only created and
                        // never dropped here, so conversations survive.
                        SQLiteUtils.deleTable(USer.class);
                        SQLiteUtils.deleTable(BeanCompany.class);
                        SQLiteUtils.deleTable(BeanGroup.class);
                        SQLiteUtils.deleTable(BeanGroupXpd.class);
                        SQLiteUtils.deleTable(BeanGroupUSer.class);
                        SQLiteUtils.createTable(USer.class);
                        SQLiteUtils.createTable(BeanCompany.class);
                        SQLiteUtils.createTable(BeanGroupUSer.class);
                        SQLiteUtils.createTable(BeanGroup.class);
                        SQLiteUtils.createTable(BeanGroupXpd.class);
                        HttpUserLogin.getMeInfo("" + r.getSelfId()); // the "me" tab's names until the sync has stored the user
                        // MainActivity is launched only when BaseStack does not already contain
                        // it.
                        if (!BaseStack.newIntance().isContanMain()) {
                            ActJumpUtils.nextAct(MainActivity.class);
                        }
                    }

                } else {
                    T.show("登录失败");
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogUtil.d("接受服务器数据:发生错误" + e.getMessage());
        }
    }


    /**
     * Converts an incoming chat message to a DbMsg, acknowledges it and stores it. A null result
     * means no new entry is needed, and no ack is sent. That covers the user's own echoed group
     * messages, recalls (which update the recalled record themselves) and call messages that
     * parse.
     */
    public static void rspChatMsg(byte[] rspData, boolean isGroup) {
        try {
            DbMsg d = null;
            if (isGroup) {
                ServerChatMsg.TEAM_MSG r = ServerChatMsg.TEAM_MSG.parseFrom(rspData);
                d = serverMsgToGroupDbg(r, isGroup);
            } else {
                ServerChatMsg.PERSONAGE_MSG r = ServerChatMsg.PERSONAGE_MSG.parseFrom(rspData);
                d = serverMsgToDbg(r, isGroup);
            }
            if (d == null) {
                return;
            }
            // The ack is sent before the local broadcast, list update and save.
            sendAck(d);
            LogUtil.d("receiverMsg:" + d.toString());
            notifyUpdata(d);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            LogUtil.d("接受服务器数据:发生错误" + e.getMessage());
        }
    }

    /**
     * The three steps each new line goes through, in order: broadcast to listeners as
     * "user.addmsg", add or refresh the entry in BaseStack's conversation list, then save the
     * record.
     */
    public static void notifyUpdata(DbMsg d) {
        MsgManager.sendUserChatMsg(d, "user.addmsg");
        BaseStack.newIntance().addMsg(dbMsgToMsgChat(d));
        DbMsg.upDbMsg(d);
    }

    /**
     * Builds the conversation-list entry for a record. A group entry takes the group name, the
     * sender's real name as tag, and the team id. A one-to-one entry takes the name and id from
     * receiId. Names stay unset when the group or user is not stored locally.
     */
    public static MsgChat dbMsgToMsgChat(DbMsg d) {
        MsgChat msgChat = new MsgChat();
        if (d.isGroup()) {
            BeanGroup beanGroup = BeanGroup.getDbBeanGroup("" + d.getTeamId());
            if (beanGroup != null) {
                msgChat.setName(beanGroup.getName());
            }
            USer uSer = USer.getUSer("" + d.getSendId());
            if (uSer != null) {
                msgChat.setTagName(uSer.getRealName());
            }
            msgChat.setId(d.getTeamId());
        } else {
            USer uSer = USer.getUSer("" + d.getReceiId());
            if (uSer != null) {
                msgChat.setName(uSer.getRealName());
            }
            msgChat.setId(d.getReceiId());
        }

        // Type 1 marks a received line, which is always shown with send status 1. Any other type
        // is treated as the user's own line and keeps the record's send status.
        if (d.getType() == 1) {
            //接受
            msgChat.setMsgIsMe(false);
            msgChat.setMsgSendStatus(1);
        } else {
            msgChat.setMsgSendStatus(d.getMsgSendStatus());
            msgChat.setMsgIsMe(true);
        }
        msgChat.setMsg(d.getMsg());
        msgChat.setRroup(d.isGroup());
        // The entry time is the device clock in seconds at conversion, not the message timestamp.
        msgChat.setTime(System.currentTimeMillis() / 1000);
        msgChat.setType(d.getMsgType());
        return msgChat;
    }

    /**
     * Converts a group message to a DbMsg, filling fields by msgType. Messages from the current
     * user return null at once. For types 0 to 7 the nested msg bytes are parsed as their own
     * protobuf type. A payload that fails to parse only leaves its fields unset, and the record is
     * still built. Unknown types go straight to the common fields.
     */
    public static DbMsg serverMsgToGroupDbg(ServerChatMsg.TEAM_MSG r, boolean isGroup) {
        LogUtil.d("serverMsgToDbg:" + r);
        if (r.getSenderId() == MeUtils.getId()) {
            // me
            return null;
        }
        if (r != null) {
            DbMsg d = new DbMsg();
            if (r.getMsgType() == 0) {
                try {
                    ServerChatMsg.Text_MSG text_msg = ServerChatMsg.Text_MSG.parseFrom(r.getMsg());
                    d.setMsg(text_msg.getContext());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 1) {
                try {
                    ServerChatMsg.Img_MSG text_msg = ServerChatMsg.Img_MSG.parseFrom(r.getMsg());
                    d.setThumUrl(text_msg.getThumbnailUrl());
                    d.setSourceUrl(text_msg.getSourceUrl());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            } else if (r.getMsgType() == 2) {
                try {
                    ServerChatMsg.Voice_MSG text_msg = ServerChatMsg.Voice_MSG.parseFrom(r.getMsg());
                    d.setThumUrl(text_msg.getThumbnailUrl());
                    d.setSourceUrl(text_msg.getSourceUrl());
                    d.setMediaTime(text_msg.getVoiceTime());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 3) {
                try {
                    ServerChatMsg.Video_MSG text_msg = ServerChatMsg.Video_MSG.parseFrom(r.getMsg());
                    d.setThumUrl(text_msg.getThumbnailUrl());
                    d.setSourceUrl(text_msg.getSourceUrl());
                    d.setMediaTime(text_msg.getVideoTime());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 4) {
                try {
                    ServerChatMsg.File_MSG text_msg = ServerChatMsg.File_MSG.parseFrom(r.getMsg());
                    d.setSourceUrl(text_msg.getSourceUrl());
                    d.setMsg(text_msg.getFileName());
                    // For files, msg holds the file name and mediaTime holds the file size.
                    d.setMediaTime(Long.valueOf(text_msg.getFileSize()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 5) {
                try {
                    ServerChatMsg.Map_Location text_msg = ServerChatMsg.Map_Location.parseFrom(r.getMsg());
                    BeanMap beanMap = new BeanMap();
                    beanMap.setStreet(text_msg.getStreet());
                    beanMap.setLongitude(text_msg.getLongitude());
                    beanMap.setLatitude(text_msg.getLatitude());
                    beanMap.setDirection(text_msg.getDirection());
                    beanMap.setAccuracy(text_msg.getAccuracy());
                    beanMap.setAddress(text_msg.getAddress());
                    // Location details are stored in msg as the JSON string from
                    // BeanMap.toJsonString.
                    d.setMsg(BeanMap.toJsonString(beanMap));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 6) {
                try {
                    ServerChatMsg.Recall_MSG text_msg = ServerChatMsg.Recall_MSG.parseFrom(r.getMsg());

                    // The recalled message is looked up by team id and its own message id; if it
                    // is not stored, there is nothing to update.
                    DbMsg backDbMsg = DbMsg.getDbMsgMsgId(String.valueOf(r.getTeamId()), text_msg.getMsgId());
                    if (backDbMsg == null) {
                        return null;
                    }
                    // The recalled record is rewritten in place with fixed text, the recall's
                    // timestamp and type 6. It is then saved, broadcast as "recall.msg" and
                    // refreshed in the list. Returning null keeps rspChatMsg from storing or
                    // acknowledging a new record.
                    backDbMsg.setMsg("对方撤回了一条消息");
                    backDbMsg.setTime(r.getTimestamp());
                    backDbMsg.setMsgType(r.getMsgType());
                    DbMsg.upDbMsg(backDbMsg);
                    MsgManager.sendUserChatMsg(backDbMsg, "recall.msg");
                    BaseStack.newIntance().addMsg(dbMsgToMsgChat(backDbMsg));
                    return null;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 7) {
                try {
                    ServerChatMsg.Tip_Msg text_msg = ServerChatMsg.Tip_Msg.parseFrom(r.getMsg());
                    d.setMsg(text_msg.getTipText());
                    // This uses the same comma-wrapped match as groupNotify. When the current user
                    // is in tipId, the record keeps msgType 7 through the common path below.
                    // Otherwise it is returned at once as a received plain-text line, msgType 0.
                    // Example: tipId "3,12" with id 12 gives ",3,12,", which contains ",12,".
                    if (("," + text_msg.getTipId() + ",").contains("," + MeUtils.getId() + ",")) {
                    } else {
                        d.setGroup(isGroup);
                        d.setMsgType(0);
                        d.setTime(r.getTimestamp());
                        d.setSendId(r.getSenderId());
                        d.setTeamId(r.getTeamId());
                        d.setType(1);
                        d.setMsgId(r.getMsgId());
                        return d;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            d.setGroup(isGroup);
            d.setMsgType(r.getMsgType());
            d.setTime(r.getTimestamp());
            d.setSendId(r.getSenderId());
            d.setTeamId(r.getTeamId());
            // Type 0 with status 1 marks a line as the user's own; type 1 marks it as received.
            if (MeUtils.getId() == r.getSenderId()) {
                d.setType(0);
                d.setMsgSendStatus(1);
            } else {
                d.setType(1);
            }
            d.setMsgId(r.getMsgId());
            return d;
        }
        return null;
    }

    /**
     * One-to-one version of serverMsgToGroupDbg, with the same payload decoding for types 0 to 6
     * and no early return for the user's own messages. Type 6 looks up the recalled message by
     * sender id and leaves its time unchanged. A call payload, type 9, yields null once it parses.
     */
    public static DbMsg serverMsgToDbg(ServerChatMsg.PERSONAGE_MSG r, boolean isGroup) {
        LogUtil.d("serverMsgToDbg:" + r);
        if (r != null) {
            DbMsg d = new DbMsg();
            if (r.getMsgType() == 0) {
                try {
                    ServerChatMsg.Text_MSG text_msg = ServerChatMsg.Text_MSG.parseFrom(r.getMsg());
                    d.setMsg(text_msg.getContext());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 1) {
                try {
                    ServerChatMsg.Img_MSG text_msg = ServerChatMsg.Img_MSG.parseFrom(r.getMsg());
                    d.setThumUrl(text_msg.getThumbnailUrl());
                    d.setSourceUrl(text_msg.getSourceUrl());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            } else if (r.getMsgType() == 2) {
                try {
                    ServerChatMsg.Voice_MSG text_msg = ServerChatMsg.Voice_MSG.parseFrom(r.getMsg());
                    d.setThumUrl(text_msg.getThumbnailUrl());
                    d.setSourceUrl(text_msg.getSourceUrl());
                    d.setMediaTime(text_msg.getVoiceTime());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 3) {
                try {
                    ServerChatMsg.Video_MSG text_msg = ServerChatMsg.Video_MSG.parseFrom(r.getMsg());
                    d.setThumUrl(text_msg.getThumbnailUrl());
                    d.setSourceUrl(text_msg.getSourceUrl());
                    d.setMediaTime(text_msg.getVideoTime());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 4) {
                try {
                    ServerChatMsg.File_MSG text_msg = ServerChatMsg.File_MSG.parseFrom(r.getMsg());
                    d.setSourceUrl(text_msg.getSourceUrl());
                    d.setMsg(text_msg.getFileName());
                    d.setMediaTime(Long.valueOf(text_msg.getFileSize()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 5) {
                try {
                    ServerChatMsg.Map_Location text_msg = ServerChatMsg.Map_Location.parseFrom(r.getMsg());
                    BeanMap beanMap = new BeanMap();
                    beanMap.setStreet(text_msg.getStreet());
                    beanMap.setLongitude(text_msg.getLongitude());
                    beanMap.setLatitude(text_msg.getLatitude());
                    beanMap.setDirection(text_msg.getDirection());
                    beanMap.setAccuracy(text_msg.getAccuracy());
                    beanMap.setAddress(text_msg.getAddress());
                    d.setMsg(BeanMap.toJsonString(beanMap));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (r.getMsgType() == 6) {
                try {
                    ServerChatMsg.Recall_MSG text_msg = ServerChatMsg.Recall_MSG.parseFrom(r.getMsg());
                    DbMsg backDbMsg = DbMsg.getDbMsgMsgId(String.valueOf(r.getSenderId()), text_msg.getMsgId());
                    if (backDbMsg == null) {
                        return null;
                    }
                    backDbMsg.setMsg("对方撤回了一条消息");
                    backDbMsg.setMsgType(r.getMsgType());
                    DbMsg.upDbMsg(backDbMsg);
                    MsgManager.sendUserChatMsg(backDbMsg, "recall.msg");
                    BaseStack.newIntance().addMsg(dbMsgToMsgChat(backDbMsg));
                    return null;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }else if (r.getMsgType() == 9) {
                //通话
                try {
                    ServerChatMsg.CALL_Msg.parseFrom(r.getMsg());
                    return null;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            // sendId and receiId are swapped relative to the wire message, so receiId holds the
            // wire sender, which dbMsgToMsgChat uses as the conversation id. sendAck swaps them
            // back when building the ack.
            d.setGroup(isGroup);
            d.setMsgType(r.getMsgType());
            d.setTime(r.getTimestamp());
            d.setSendId(r.getRecverId());
            d.setReceiId(r.getSenderId());
            if (MeUtils.getId() == r.getSenderId()) {
                d.setType(0);
                d.setMsgSendStatus(1);
            } else {
                d.setType(1);
            }
            d.setMsgId(r.getMsgId());
            return d;
        }
        return null;
    }

    /**
     * Builds the delivery ack for a received message and writes it to the socket in the framing
     * receiveMessage reads. Group acks use tag 502 and carry team and sender ids. One-to-one acks
     * use tag 501 and restore the wire sender and receiver from receiId and sendId. The timestamp
     * is narrowed to int for the ack.
     */
    private static void sendAck(DbMsg d) {
        byte[] aBytes;
        int timestamp = (int) d.getTime();
        short tag;
        if (d.isGroup()) {
            ServerChatMsg.TEAM_MSG_ACK personage_msg_ack = ServerChatMsg.TEAM_MSG_ACK.newBuilder()
                    .setMsgId(d.getMsgId())
                    .setTeamId(d.getTeamId())
                    .setSenderId(d.getSendId())
                    .setTimestamp(timestamp)
                    .build();
            aBytes = personage_msg_ack.toByteArray();
        } else {
            ServerChatMsg.PERSONAGE_MSG_ACK personage_msg_ack = ServerChatMsg.PERSONAGE_MSG_ACK.newBuilder()
                    .setMsgId(d.getMsgId())
                    .setSenderId(d.getReceiId())
                    .setRecverId(d.getSendId())
                    .setTimestamp(timestamp)
                    .build();
            aBytes = personage_msg_ack.toByteArray();
        }
        if (aBytes == null) {
            return;
        }
        short aLen = (short) aBytes.length;
        byte[] MSG_HEAD;
        if (d.isGroup()) {
            tag = 502;
            MSG_HEAD = ImHead.getHeadMessageBytes(tag, aLen);
        } else {
            tag = 501;
            MSG_HEAD = ImHead.getHeadMessageBytes(tag, aLen);
        }
        byte[] combination;
        // The frame is the ImHead header at offset 0 and the body at offset 10, so a 20-byte ack
        // body gives a 30-byte buffer.
        int totalLength = aLen + 10;
        combination = new byte[totalLength];
        System.arraycopy(MSG_HEAD, 0, combination, 0, MSG_HEAD.length);
        System.arraycopy(aBytes, 0, combination, 10, aLen);
        SocketHelper.getInstance().sendBytes(combination);

    }


    /**
     * 接受错误信息
     */
    public static void rspError(byte[] rspData) {
        // The first two bytes of the body form the error code. Only code 2 is handled: it restarts
        // the service with argument 2 to run the login flow again. Other codes are ignored.
        int r = LittleEndianBytes.lBytesToShort(rspData);
        switch (r) {
            case 2:
                LogUtil.d("socket未登录,执行登录流程");
                ServiceHandler.me();
                ServiceHandler.startService(SunApp.sunApp, 2, null);
                break;
        }
    }

}
