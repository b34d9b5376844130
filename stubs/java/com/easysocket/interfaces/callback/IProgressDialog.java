// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.interfaces.callback;

import android.app.Dialog;

/** Gives the dialog shown while a callback message waits for its reply. */
public interface IProgressDialog {
    Dialog getDialog();
}
