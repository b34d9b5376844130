/*
 * Shows the same kind of profile screen as USerInfoAct, laid out by userinfob, with fewer fields:
 * department, email, phone and a fixed job text. The USer comes from the Intent, and the
 * employee-id lookup runs on a background pool. textSetValue colours each label grey and each
 * value dark. The send button opens a one-to-one chat through a MsgChat built from the user's name
 * and id.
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

public class USerInfoActB extends BaseActivity {
    TextView tvEmail, tvName, tvJob, tvDepartMent, tvPhone, tvTag;
    USer uSer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfob);
        tvEmail = ((TextView) findViewById(R.id.tvEmail));
        findViewById(R.id.topHead).setBackgroundColor(Color.WHITE);
        tvPhone = findViewById(R.id.tvPhone);
        tvJob = findViewById(R.id.tvJob);
        tvDepartMent = findViewById(R.id.tvDepartMent);
        tvName = findViewById(R.id.tvName);
        findViewById(R.id.tvMsgSend).setOnClickListener(this);
        // The key here is "USerInfoActB", not the one USerInfoAct reads, so an Intent built for
        // one screen does not feed the other.
        uSer = getIntent().getParcelableExtra(USerInfoActB.class.getSimpleName());
        setHeadleftTitle(getString(R.string.string_user_info));
        findViewById(R.id.head_tvBeizhu).setVisibility(View.GONE);
        tvName.setText(uSer.getRealName());
        ImageView imgImcon = findViewById(R.id.imgImcon);
        if (uSer != null && uSer.getAvatar() != null)
            MyGlide.displayImage(this, imgImcon, uSer.getAvatar());
        textSetValue(tvDepartMent, getString(R.string.string_department), uSer.getDepartMenaname());
        textSetValue(tvEmail, getString(R.string.string_email), uSer.getEmail());
        textSetValue(tvPhone, getString(R.string.string_phone), uSer.getCellphone());
        // The job line always shows a fixed resource string, whatever the USer holds.
        textSetValue(tvJob, getString(R.string.string_job), getString(R.string.string_no_position_present));
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                HttpUserLogin.getUSerInfo(uSer.getEmployeeId());
            }
        });

    }

    /**
     * Same layout rule as in USerInfoAct. Example: label "Phone" and value "123" give p = 8 and p2
     * = 11, so chars 0 to 5 are grey, 5 to 8 are plain spaces and 8 to 11 are dark. A null value
     * becomes string_lazy_tips.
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
                // Here the id is parsed as an int, so a numeric id outside the int range throws
                // and lands in the catch, the same as a non-numeric one.
                msgChat.setId(Integer.valueOf(uSer.getUserId()).intValue());
                USerChatAct.startUserChat(msgChat);
            } catch (Exception e) {
                e.printStackTrace();
                T.show("用户聊天ID错误");
            }
        }
    }
}
