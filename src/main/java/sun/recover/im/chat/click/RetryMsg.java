/*
 * Click handler that passes one message to BaseStack.retryMsg; when Jutils.repetionClick(2000)
 * returns false the click is dropped.
 */
package sun.recover.im.chat.click;

import android.view.View;

import sun.recover.im.bean.DbMsg;
import sun.recover.module.BaseStack;
import sun.recover.utils.Jutils;

public class RetryMsg implements View.OnClickListener {
    private DbMsg dbMsg;

    public RetryMsg(DbMsg dbMsg) {
        this.dbMsg = dbMsg;
    }

    @Override
    public void onClick(View v) {
        if (!Jutils.repetionClick(2000)) {
            return;
        }
        BaseStack.newIntance().retryMsg(dbMsg);
    }
}
