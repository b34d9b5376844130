/*
 * Shows the message reminder settings layout, with the right header action hidden and a localized
 * title.
 */
package sun.recover.im.act;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sun.recover.im.R;

/**
 * 消息提醒
 */
public class MsgSet extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_set);
        hideRightActive();
        setHeadleftTitle(getString(R.string.string_msg_remind));
    }
}
