/*
 * Builds a ProgressDialog with the message, makes it cancelable so Back closes it, and shows it
 * before returning it.
 */
package sun.recover.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    /** 显示加载框，返回它以便关闭 */
    public static Dialog showLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}
