/*
 * Opens USerInfoActB for one user, passing the USer through ActJumpUtils; a click does nothing
 * when no user is held.
 */
package sun.recover.im.chat.click;

import android.view.View;

import sun.recover.im.SunApp;
import sun.recover.im.act.USerInfoActB;
import sun.recover.im.db.USer;
import sun.recover.utils.ActJumpUtils;

public class SeeUserClick implements View.OnClickListener {
    USer uSer;

    /**
     * The user is looked up once here, so a user missing at construction stays missing for every
     * later click.
     */
    public SeeUserClick(long userId) {
        uSer = USer.getUSer("" + userId);
    }

    public SeeUserClick(USer userId) {
        this.uSer = userId;
    }

    @Override
    public void onClick(View v) {
        if (uSer != null) {
            ActJumpUtils.nextAct(SunApp.sunApp, USerInfoActB.class, uSer);
        }
    }
}
