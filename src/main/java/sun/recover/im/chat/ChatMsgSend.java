/*
 * Builds DbMsg records stamped with a fresh upper-case UUID message id, the current time in
 * seconds and the local user's id from MeUtils. Chat messages are addressed to either a group or a
 * single receiver. The tip and notify builders fill fixed group and direction fields and store
 * their int type argument in the mediaTime field.
 */
package sun.recover.im.chat;

import java.util.UUID;

import sun.recover.im.bean.DbMsg;
import sun.subaux.im.usermanager.MeUtils;

public class ChatMsgSend {


    public static String getMsgid() {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        return "" + uuid;
    }

    /**
     * Seconds, not milliseconds; AdapterChatMsg.setTvTime reads its 120 gap in this unit.
     */
    private static long getTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static DbMsg textToDbMsg(String msg, long receiverId, boolean isGroup, String localUrl, String thumUrl, String souceUrl, int msgType,long mediaTime) {
        DbMsg dbMsg = new DbMsg();
        dbMsg.setMsg(msg);

        // Type 0 is not 1, so AdapterChatMsg lays this message out on the sent side.
        dbMsg.setType(0);

        dbMsg.setMsgId(getMsgid());
        dbMsg.setMsgType(msgType);

        dbMsg.setTime(getTime());


        // The receiver id goes to teamId for groups and to receiId otherwise, and the other field
        // is left unset.
        if (isGroup) {
            dbMsg.setTeamId((receiverId));

        } else {
            dbMsg.setReceiId(receiverId);
        }

        dbMsg.setSendId(MeUtils.getId());
        dbMsg.setGroup(isGroup);
        dbMsg.setLocalUrl(localUrl);
        // The same local path fills both localUrl and localVideo.
        dbMsg.setLocalVideo(localUrl);
        dbMsg.setSourceUrl(souceUrl);
        dbMsg.setThumUrl(thumUrl);
        dbMsg.setMediaTime(mediaTime);

        return dbMsg;
    }

    public static DbMsg tipToDbMsg(String msg, long receiverId, int msgType, String otherMSg,int type) {
        DbMsg dbMsg = new DbMsg();
        dbMsg.setMsg(msg);

        dbMsg.setType(0);

        dbMsg.setMsgId(getMsgid());
        dbMsg.setMsgType(msgType);

        dbMsg.setTime(getTime());

        dbMsg.setTeamId((receiverId));
        dbMsg.setMediaTime(type);
        dbMsg.setSendId(MeUtils.getId());
        dbMsg.setGroup(true);
        dbMsg.setOtherMsg(otherMSg);
        return dbMsg;
    }

    public static DbMsg notifyDbMsg(String msg, long receiverId,int type) {
        DbMsg dbMsg = new DbMsg();
        dbMsg.setMsg(msg);

        dbMsg.setType(0);

        dbMsg.setMsgId(getMsgid());
        // msgType 8 makes AdapterChatMsg choose NOTIFY whatever the direction.
        dbMsg.setMsgType(8);

        dbMsg.setTime(getTime());

        dbMsg.setTeamId((receiverId));
        dbMsg.setMediaTime(type);
        dbMsg.setSendId(MeUtils.getId());
        dbMsg.setGroup(true);
        return dbMsg;
    }

    public static DbMsg notifyUSerDbMsg(String msg, long receiverId,int type) {
        return notifyUSerDbMsg(msg,receiverId,type,0);
    }

    /**
     * TXRX becomes the direction field. The three-argument overload passes 0, while 1 would put
     * the record in AdapterChatMsg's received branch.
     */
    public static DbMsg notifyUSerDbMsg(String msg, long receiverId,int type,int TXRX) {
        DbMsg dbMsg = new DbMsg();
        dbMsg.setMsg(msg);

        dbMsg.setType(TXRX);

        dbMsg.setMsgId(getMsgid());
        dbMsg.setMsgType(8);

        dbMsg.setTime(getTime());

        dbMsg.setReceiId((receiverId));
        dbMsg.setMediaTime(type);
        dbMsg.setSendId(MeUtils.getId());
        dbMsg.setGroup(false);
        return dbMsg;
    }



}
