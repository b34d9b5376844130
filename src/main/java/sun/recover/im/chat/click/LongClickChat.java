/*
 * Long-press handler that opens the message menu for one message through BaseStack; when
 * Jutils.repetionClick(2000) returns false the press is left unconsumed and no menu opens.
 */
package sun.recover.im.chat.click;

import android.view.View;

import sun.recover.im.bean.DbMsg;
import sun.recover.module.BaseStack;
import sun.recover.utils.Jutils;

public class LongClickChat implements View.OnLongClickListener {
    private DbMsg xMsg;

    public LongClickChat(DbMsg xMsg) {
        this.xMsg = xMsg;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!Jutils.repetionClick(2000)) {
            return false;
        }
        BaseStack.newIntance().showMsgLongPressMenu(xMsg);
        return true;
    }
}
