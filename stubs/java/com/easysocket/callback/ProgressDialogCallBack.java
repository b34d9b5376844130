// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.callback;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.easysocket.interfaces.callback.IProgressDialog;
import com.easysocket.utils.LogUtil;

/** A callback that shows the given dialog (on the main thread) until the reply or the error. */
public abstract class ProgressDialogCallBack<T> extends SuperCallBack<T> {
    private final IProgressDialog progressDialog;
    private final boolean isShowProgress;
    private final boolean isCancel;
    private Dialog dialog;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel,
                                  String callbackId) {
        super(callbackId);
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        this.isCancel = isCancel;
    }

    @Override
    public void onStart() {
        if (!isShowProgress || progressDialog == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog = progressDialog.getDialog();
                    if (dialog != null) {
                        dialog.setCancelable(isCancel);
                        dialog.show();
                    }
                } catch (Exception e) {
                    LogUtil.e("dialog: " + e);
                }
            }
        });
    }

    @Override
    public void onCompleted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.e("dialog: " + e);
                }
            }
        });
    }
}
