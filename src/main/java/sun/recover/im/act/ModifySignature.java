/*
 * Edits the current user's signature using the modify_name layout. The existing text arrives as a
 * string extra keyed by this class's simple name and prefills the field. Save writes the trimmed
 * text into the local user record and sends it through InfoUser.upUserInfo, which stores it
 * locally after the server accepts it. Input is capped at 30 GBK bytes, in the same way as in
 * ModifyName.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;

import sun.recover.im.R;
import sun.recover.im.db.USer;
import sun.recover.utils.T;
import sun.subaux.im.usermanager.MeUtils;

public class ModifySignature extends BaseActivity {

    EditText edtName;
    /**
     * Holds the prefill text from the intent; when the extra is absent it is null, and the field
     * starts empty.
     */
    String roomid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_name);
        findViewById(R.id.clearTv).setOnClickListener(this::onClick);
        roomid = getIntent().getStringExtra(ModifySignature.class.getSimpleName());
        setHeadleftTitle("修改签名");
        edtName = findViewById(R.id.edtName);
        edtName.setText(roomid);
        edtName.addTextChangedListener(new TextCountLimit(edtName));
        TextView tv = findViewById(R.id.head_tvBeizhu);
        tv.setOnClickListener(this);
        tv.setText(getString(R.string.string_save));

    }

    /**
     * 重命名名字
     *
     * @param i
     */
    public void titleName(int i) {
        if (i == 0) {
            setHeadleftTitle(getString(R.string.string_alert_group_name));
        } else if (i == 1) {
            TextView tvTag = findViewById(R.id.tvTag);
            edtName.setHint("请输入邮箱地址");
            tvTag.setText("输入邮箱");
            setHeadleftTitle("修改邮箱");
        }
    }

    boolean isRun = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.clearTv) {
            edtName.setText("");
        } else if (v.getId() == R.id.head_tvBeizhu) {
            USer uSer = USer.getUSer("" + MeUtils.getId());
            if (uSer != null) {
                // trim removes only leading and trailing whitespace here, unlike ModifyName, which
                // strips all spaces.
                uSer.setSignature(edtName.getText().toString().trim());
                InfoUser.upUserInfo(uSer);
            }
        }
    }

    /**
     * Caps the signature at 30 GBK bytes, where ASCII takes 1 byte and Chinese 2, by cutting back
     * the characters just entered.
     */
    class TextCountLimit implements TextWatcher {
        EditText editText;
        int addStart;
        int addCount;

        public TextCountLimit(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            addStart = start;
            addCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (TextUtils.isEmpty(s)) return;
                String result = s.toString();
                if (result.getBytes("GBK").length > 30) {
                    T.show("你输入的字符已超出限制字符30");
                    int end = addStart + addCount;
                    // Cuts one character per pass from the end of the added range until the text
                    // fits or the whole addition is gone.
                    while (result.getBytes("GBK").length > 30 && end > addStart) {
                        result = result.substring(0, end - 1) + result.substring(end);
                        end--;
                    }
                    // This setText runs the watcher again with the whole text as the addition, so
                    // text still over the limit is cut from its end.
                    editText.setText(result);
                    editText.setSelection(Math.min(end, editText.length()));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
