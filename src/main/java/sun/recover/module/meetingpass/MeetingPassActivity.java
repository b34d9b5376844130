/*
 * Screen that collects a meeting password and hands it back to the activity that started it. start
 * launches it for a result. The confirm button trims the input and shows a toast unless the length
 * is 6 to 10 characters. Otherwise it finishes with result code 200 and the text in the extra
 * "result". A text watcher enables the confirm button and swaps its background while the field
 * holds any text, and disables it when the field is empty.
 */
package sun.recover.module.meetingpass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.shinichi.library.tool.ui.ToastUtil;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;

/**
 * description 修改密码
 */
public class MeetingPassActivity extends BaseActivity {
    private EditText etPassword;
    private Button rightBt;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_pass);
        setHeadleftTitle("修改密码");
        findViewById(R.id.rightImg).setVisibility(View.GONE);
        etPassword = findViewById(R.id.etPassword);
        rightBt = findViewById(R.id.rightBt);
        rightBt.setVisibility(View.VISIBLE);
        rightBt.setText("确认");
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the length checks, so surrounding spaces neither count toward the
                // 6 to 10 range nor reach the caller; for example "  12345  " trims to 5
                // characters and is rejected.
                String content = etPassword.getText().toString().trim();
                if (content.length() < 6) {
                    ToastUtil.getInstance()._short(MeetingPassActivity.this, "密码位数不能少于6位");
                    return;
                }
                if (content.length() > 10) {
                    ToastUtil.getInstance()._short(MeetingPassActivity.this, "密码位数不能超过10位");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("result", content);
                // The caller must check for 200, not Activity.RESULT_OK, before reading the
                // password from the result intent.
                setResult(200, intent);
                finish();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                Log.e("tag","s:"+content.length());
                // Checks the untrimmed text, so a field holding only spaces still enables the
                // button; the click handler then trims that to an empty string and shows the
                // too-short toast.
                if (TextUtils.isEmpty(content)){
                    rightBt.setEnabled(false);
                    rightBt.setBackgroundResource(R.drawable.btnblue2);

                } else {
                    rightBt.setEnabled(true);
                    rightBt.setBackgroundResource(R.drawable.btnblue);
                }
            }
        });
    }

    /**
     * context must be an Activity, because the cast is needed to start this screen for a result;
     * requestCode comes back to that activity with the result.
     */
    public static void start(Context context,int requestCode) {
        Intent starter = new Intent(context, MeetingPassActivity.class);
        ((Activity)context).startActivityForResult(starter,requestCode);
    }
}
