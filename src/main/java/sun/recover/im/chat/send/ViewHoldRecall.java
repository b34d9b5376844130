/*
 * Shows a recalled chat message with the recall text, an optional timestamp and a re-edit button.
 * Tapping the button hands the recalled text back to the chat screen. loadimageRecall runs on each
 * bind: it hides the button first, then calls reEdite for qualifying messages. reEdite shows the
 * button and attaches its listener only while the message is younger than TIME.
 */
package sun.recover.im.chat.send;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sun.recover.im.R;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;

public class ViewHoldRecall extends RecyclerView.ViewHolder {
    TextView tvTime;
    TextView tvRecall;
    TextView tvReEdit;
    /**
     * Re-edit window in seconds: 2 * 60 = 120, two minutes.
     */
    public final int TIME = 2 * 60;

    public ViewHoldRecall( @NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvRecall = itemView.findViewById(R.id.tvRecall);
        tvReEdit = itemView.findViewById(R.id.tvEdit);
    }

    public void loadimageRecall(DbMsg dbMsgRoom, boolean isShow) {
        // Hiding the button first matters because holders are reused. A bind that skips reEdite,
        // or where reEdite returns early, must not leave the button showing for a previous
        // message.
        tvReEdit.setVisibility(View.GONE);
        if (isShow) {
            tvTime.setText(UtilsTime.getStringTime(dbMsgRoom.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);

        }
        // Re-edit is only offered when type is not 1 and msgType is not 8, with the recalled text
        // that PopManager keeps in otherMsg.
        if (dbMsgRoom.getType() != 1) {
            if (dbMsgRoom.getMsgType() != 8) {
                reEdite(dbMsgRoom.getTime(), dbMsgRoom.getOtherMsg());
            }
        }
        tvRecall.setText(dbMsgRoom.getMsg());
    }

    /**
     * Subtracts the message time from UtilsTime.getSystemTime(). The listener captures value, so a
     * tap inserts the text known at bind time.
     */
    private void reEdite(long time, final String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Example: a message 90 s old gives cut 90 < 120, so the button shows.
        long cut = UtilsTime.getSystemTime() - time;
        if (cut < TIME) {
            tvReEdit.setVisibility(View.VISIBLE);
            tvReEdit.setOnClickListener(new View.OnClickListener( ) {
                @Override
                public void onClick( View v) {
                    // Only the activity on top of BaseStack is checked. If it is not a
                    // USerChatAct, the tap does nothing.
                    Activity activity = BaseStack.newIntance().currentActivity();
                    if (activity instanceof USerChatAct) {
                        USerChatAct chatAct = (USerChatAct) activity;
                        chatAct.setEditext(value);
                    }
                }
            });
        } else {
            tvReEdit.setVisibility(View.GONE);
        }

    }
}
