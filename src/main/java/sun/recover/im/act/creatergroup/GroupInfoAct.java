/*
 * Shows a group's info screen for the MsgChat passed under the class's simple name, and opens that
 * chat when the send button is clicked.
 */
package sun.recover.im.act.creatergroup;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.MsgChat;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

public class GroupInfoAct extends BaseActivity {
    MsgChat msgChat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupinfo);
        msgChat = getIntent().getParcelableExtra(GroupInfoAct.class.getSimpleName());
        Nlog.show("GroupInfoAct:" + msgChat);
        findViewById(R.id.tvSend).setOnClickListener(this);
        findViewById(R.id.tvInvite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSend:
                // The current activity from BaseStack launches USerChatAct with msgChat as the
                // payload. Any other click, tvInvite included, is handled only by super.onClick.
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerChatAct.class, msgChat);
                break;
        }
    }
}
