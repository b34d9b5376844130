/*
 * Receives the action picked for one chat row in MsgItemChoose's floating menu, with one method
 * per menu entry.
 */
package sun.recover.im.act.mainmsg;

import sun.recover.im.db.MsgChat;

public interface MsgItemCallBack {
    void flagRead(MsgChat user);
    void top(MsgChat user);
    void cancelTop(MsgChat user);
    void del(MsgChat user);
}
