/*
 * Shows a bottom popup whose clear action deletes the stored messages for the given id and sends a
 * "clear.allmsg" notice through MsgManager, while cancel only closes it. The current window is
 * dimmed to alpha 0.4 while shown, and the dismiss listener restores alpha 1 on every close path,
 * outside taps included.
 */
package sun.recover.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.module.BaseStack;

// 清空聊天记录 弹窗
public class DialogPop {

    public static void showPop(final View vx,final String id) {
        final View menu = BaseStack.newIntance().currentActivity().getLayoutInflater().inflate(R.layout.bottom_history, null);
        final PopupWindow pWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.findViewById(R.id.tvClearHistory).setOnClickListener(v1 -> {
            pWindow.dismiss();
            DbMsg.delDbTable(id);
            MsgManager.sendUserChatMsg(null, "clear.allmsg");
        });
        menu.findViewById(R.id.cancel).setOnClickListener(v -> pWindow.dismiss());

        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        WindowManager.LayoutParams lp = BaseStack.newIntance().currentActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        BaseStack.newIntance().currentActivity().getWindow().setAttributes(lp);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The current activity is looked up again at dismiss time, so if a different one
                // has become current, its window gets alpha 1 rather than the one dimmed here.
                WindowManager.LayoutParams lp = BaseStack.newIntance().currentActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                BaseStack.newIntance().currentActivity().getWindow().setAttributes(lp);
            }
        });
        // vx only supplies the window to attach to; the popup sits at the bottom, raised by the
        // ten20 dimension.
        pWindow.showAtLocation(vx, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

}
