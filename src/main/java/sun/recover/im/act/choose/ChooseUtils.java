package sun.recover.im.act.choose;

import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.ChatMsgSend;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.login.ServerTxMsg;

public class ChooseUtils {
    public static String GOUP = "muc.";

    /**
     * Each target gets its own copy of the message, as sent by me now: a new id, the team id for
     * groups and the receiver id otherwise, status 0. The copy is stored in my conversation with
     * the target and shown there before it is sent.
     */
    public void sendMsgToUSer(DbMsg msg, ChBean chBeans) {
        DbMsg dbMsg = ChatMsgSend.textToDbMsg(msg.getMsg(), Long.valueOf(chBeans.getId()), chBeans.isGroup(),
                msg.getLocalUrl(), msg.getThumUrl(), msg.getSourceUrl(), msg.getMsgType(), msg.getMediaTime());
        dbMsg.setLocalVideo(msg.getLocalVideo());
        dbMsg.setMsgSendStatus(0);
        ServerRxMsg.notifyUpdata(dbMsg);
        ServerTxMsg.sendMsg(dbMsg);
    }
}
