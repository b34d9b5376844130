/*
 * Shows the settings menu. Two rows open the general and message-reminder settings screens, and
 * two rows open a confirmation popup for logging out or clearing all chat history. showPopView
 * builds that popup, dims the window while it is open and runs the chosen action by its stata
 * code.
 */
package sun.recover.im;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.CommenSet;
import sun.recover.im.act.MsgSet;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.MsgChat;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.T;
import sun.subaux.sqlite.SQLiteUtils;

//设置进来的界面
public class SetCommenAct extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_commen);
        setHeadleftTitle(getString(R.string.string_system_set));
        hideRightActive();
        findViewById(R.id.tvCommen).setOnClickListener(v -> ActJumpUtils.nextAct(SetCommenAct.this, CommenSet.class));
        findViewById(R.id.tvMsgReMind).setOnClickListener(v -> ActJumpUtils.nextAct(SetCommenAct.this, MsgSet.class));
        // Code 1 means log out and code 2 means clear history; showPopView maps the code to the
        // action.
        findViewById(R.id.tvLoginOut).setOnClickListener(v -> showPopView(v, "退出当前账号?", "退出登录", 1));
        findViewById(R.id.tvClearHistory).setOnClickListener(v -> showPopView(v, "清除所有个人和群聊聊天记录?", "清除全部聊天记录", 2));
    }

    /**
     * v1 is the grey prompt, v2 the confirm label and stata the action code; a code other than 1
     * or 2 only closes the popup.
     */
    public void showPopView(View vx, String v1, String v2, final int stata) {
        View menu = LayoutInflater.from(SunApp.sunApp).inflate(R.layout.bottom_deluser, null);
        final PopupWindow pWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tvValue = menu.findViewById(R.id.tvValue);
        tvValue.setTextSize(12);
        tvValue.setTextColor(Color.parseColor("#999999"));
        tvValue.setText(v1);
        menu.findViewById(R.id.cancel).setOnClickListener(v -> pWindow.dismiss());
        final TextView tvHis = menu.findViewById(R.id.delHistory);
        tvHis.setTextSize(18);
        tvHis.setText(v2);
        tvHis.setOnClickListener(v -> {
            // Dismiss runs first, so the dismiss listener restores the window opacity before
            // logging out or clearing.
            pWindow.dismiss();
            if (stata == 1)
                BaseStack.newIntance().outLogin(SetCommenAct.this);
            else if (stata == 2)
                clearAllMsg();
        });
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        // The activity window is dimmed to 40% opacity while the popup shows; cancel, an outside
        // touch and confirm all dismiss it, and the dismiss listener sets opacity back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchored to the bottom of the window and raised by the ten20 dimension.
        pWindow.showAtLocation(vx, Gravity.BOTTOM, 0, (int) getResources().getDimension(R.dimen.ten20));
    }

    /**
     * Reads every MsgChat row and deletes the message table named by that chat's id; a null result
     * skips the loop, and the success toast shows either way.
     */
    public void clearAllMsg() {
        List<MsgChat> chats = SQLiteUtils.qureyData(MsgChat.class);
        if (chats != null) {
            for (MsgChat chat : chats) {
                DbMsg.delDbTable(chat.getId() + "");
            }
        }
        T.show("聊天记录删除成功");
    }
}
