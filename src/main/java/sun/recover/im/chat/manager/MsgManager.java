/*
 * Carries chat message events between components as Android broadcasts. Senders call
 * sendUserChatMsg with one of four action strings, and the broadcast goes out through the current
 * activity. A receiver built with a MsgItf and registered with getFilter maps each action back to
 * the matching MsgItf call. It takes the DbMsg from the MSGVALUE extra.
 */
package sun.recover.im.chat.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import sun.recover.im.bean.DbMsg;
import sun.recover.module.BaseStack;

/**
 * 此管理类，主要用消息发送
 */
public class MsgManager extends BroadcastReceiver {
    /**
     * May be null, in which case every broadcast is received and dropped without effect.
     */
    MsgItf msgItf;
    public MsgManager(MsgItf msgItf) {
        this.msgItf = msgItf;
    }

    /**
     * A null message sends nothing, except for "clear.allmsg", which carries no message. DbMsg
     * goes in as a Parcelable extra under MSGVALUE, and the broadcast goes out through the current
     * activity.
     */
    public static void sendUserChatMsg(DbMsg dbMsg, String actionStr){
        if (dbMsg == null && !CLEARALLMSG.equals(actionStr)) {
            return;
        }
        Intent intent = new Intent(actionStr);
        if (dbMsg != null) {
            intent.putExtra(MSGVALUE, dbMsg);
        }
        // The send depends on BaseStack returning a current activity at the moment of the call.
        BaseStack.newIntance().currentActivity().sendBroadcast(intent);
    }
    public static final String MSGVALUE = "user.msgvalue";
    public static final String ADDMSG = "user.addmsg";
    /**
     * 主要更新消息状态
     */
    public static final String UPDATEMSG = "update.msg";
     public static final String RECALLMSG = "recall.msg";
     public static final String CLEARALLMSG = "clear.allmsg";
    /**
     * Lists the same four actions that onReceive handles, so an action added to one must also be
     * added to the other.
     */
    public static IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADDMSG);
        intentFilter.addAction(UPDATEMSG);
        intentFilter.addAction(RECALLMSG);
        intentFilter.addAction(CLEARALLMSG);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Actions not listed fall through with no effect. CLEARALLMSG reads no extra, since its
        // sender may attach none.
        switch (intent.getAction()) {
            case ADDMSG:
                if (msgItf != null) {
                        // getParcelableExtra returns null when the extra is absent, so addMsg,
                        // recallMsg and upMsg can receive null from a broadcast without MSGVALUE.
                        msgItf.addMsg((DbMsg) intent.getParcelableExtra(MSGVALUE));
                }
                break;
            case RECALLMSG:
                if (msgItf != null) {
                    msgItf.recallMsg((DbMsg) intent.getParcelableExtra(MSGVALUE));
                }
                break;
            case CLEARALLMSG:
                if (msgItf != null) {
                    msgItf.clearAllMsg();
                }
                break;
            case UPDATEMSG:
                if (msgItf != null) {
                    msgItf.upMsg((DbMsg) intent.getParcelableExtra(MSGVALUE));
                }
                break;
        }
    }


}
