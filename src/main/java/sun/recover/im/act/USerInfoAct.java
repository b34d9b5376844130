/*
 * Shows one contact's profile from a USer passed in the launching Intent, and opens a one-to-one
 * chat with that contact. onCreate reads the USer and fills in the name and avatar. It then writes
 * each labelled field through textSetValue, which colours the label grey and the value dark. It
 * also starts HttpUserLogin.getUSerInfo for the contact's employee id on a background pool;
 * nothing here reads its outcome. onClick turns the contact into a non-group MsgChat keyed by the
 * numeric user id and hands it to USerChatAct.
 */
package sun.recover.im.act;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;
import sun.recover.manager.ThreadManager;
import sun.recover.utils.T;
import sun.subaux.backstage.user.HttpUserLogin;
import sun.subaux.glide.MyGlide;

public class USerInfoAct extends BaseActivity {
    TextView tvEmail, tvName, tvJob, tvDepartMent, tvPhone, tvJobNumber, tvBirthday, tvPlace, tvTag;
    USer uSer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        tvEmail = ((TextView) findViewById(R.id.tvEmail));
        findViewById(R.id.topHead).setBackgroundColor(Color.WHITE);
        tvPlace = findViewById(R.id.tvPlace);
        tvBirthday = findViewById(R.id.tvBirthday);
        tvPhone = findViewById(R.id.tvPhone);
        tvJobNumber = findViewById(R.id.tvJobNumber);
        tvJob = findViewById(R.id.tvJob);
        tvDepartMent = findViewById(R.id.tvDepartMent);
        tvName = findViewById(R.id.tvName);
        findViewById(R.id.tvMsgSend).setOnClickListener(this);
        // The caller must put the USer in the Intent under the key "USerInfoAct", the simple name
        // of this class.
        uSer = getIntent().getParcelableExtra(USerInfoAct.class.getSimpleName());
        setHeadleftTitle(getString(R.string.string_user_info));
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        tvName.setText(uSer.getRealName());
        ImageView imgImcon = findViewById(R.id.imgImcon);
        // The avatar is loaded only when one is set; otherwise the image view keeps what the
        // layout gives it.
        if (uSer != null && uSer.getAvatar() != null)
            MyGlide.displayImage(this, imgImcon, uSer.getAvatar());
        textSetValue(tvDepartMent, getString(R.string.string_department), uSer.getDepartMenaname());
        textSetValue(tvJobNumber, getString(R.string.string_work_number), uSer.getJobNumber());

        // An empty string is not null, so the birthday line shows its label with no value rather
        // than the lazy-tips text.
        textSetValue(tvBirthday, getString(R.string.string_birthday), "");
        textSetValue(tvEmail, getString(R.string.string_email), uSer.getEmail());
        textSetValue(tvPhone, getString(R.string.string_phone), uSer.getCellphone());
        // Job and native place show fixed resource strings, not data from the USer.
        textSetValue(tvJob, getString(R.string.string_job), getString(R.string.string_no_position_present));
        textSetValue(tvPlace, getString(R.string.string_native_place), getString(R.string.string_default_provice));
        // The network lookup runs off the main thread on a pool obtained from ThreadManager.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                HttpUserLogin.getUSerInfo(uSer.getEmployeeId());
            }
        });

    }

    /**
     * Builds "label, three spaces, value" and colours the two parts separately. A null value is
     * first replaced by string_lazy_tips so its length can be taken. Example: label "Email" (5
     * chars) gives p = 5 + 3 = 8, and value "a@b" gives p2 = 11. Chars 0 to 5 become #999999, 8 to
     * 11 become #333333, and the spaces stay uncoloured.
     */
    public void textSetValue(TextView textView, String labTx, String valueTx) {
        if (valueTx == null)
            valueTx = getString(R.string.string_lazy_tips);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(labTx);
        String vlaue2 = " " + "  ";
        builder.append(vlaue2);
        int p = labTx.length() + vlaue2.length();
        builder.append(valueTx);
        int p2 = valueTx.length() + p;
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, labTx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), p, p2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvMsgSend) {
            MsgChat msgChat = new MsgChat();
            msgChat.setRroup(false);
            msgChat.setName(uSer.getRealName());
            try {
                // getUserId must parse as a long. A NumberFormatException or any other failure in
                // setId or startUserChat is caught, logged and passed to T.show with a fixed text,
                // and no chat opens.
                msgChat.setId(Long.valueOf(uSer.getUserId()));
                USerChatAct.startUserChat(msgChat);
            } catch (Exception e) {
                e.printStackTrace();
                T.show("用户聊天ID错误");
            }
        }
    }
}
