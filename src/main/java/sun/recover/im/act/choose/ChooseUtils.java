package sun.recover.im.act.choose;

import sun.recover.im.bean.DbMsg;
import sun.subaux.im.login.ServerTxMsg;

public class ChooseUtils {
    public static String GOUP = "muc.";

    /**
     * The bean's id is the team id for groups and the receiver id otherwise. The send status is
     * reset to 0 before sending.
     */
    public void sendMsgToUSer(DbMsg dbMsg, ChBean chBeans) {
        if (chBeans.isGroup()) {
            dbMsg.setTeamId(Long.valueOf(chBeans.getId()));
            dbMsg.setGroup(true);
        } else {
            dbMsg.setReceiId(Long.valueOf(chBeans.getId()));
            dbMsg.setGroup(false);
        }
        dbMsg.setMsgSendStatus(0);
        ServerTxMsg.sendMsg(dbMsg);
    }
}
