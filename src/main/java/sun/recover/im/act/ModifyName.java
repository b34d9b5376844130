/*
 * Edits a group name. The room id arrives as a long extra keyed by this class's simple name, and
 * the current name is prefilled from the local BeanGroup. The save button sends the cleaned value
 * through HttpGroupUtils.modifyName. TextCountLimit caps the input at 30 GBK bytes by cutting back
 * the characters just entered.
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
import sun.recover.im.db.BeanGroup;
import sun.recover.utils.T;
import sun.subaux.backstage.group.HttpGroupUtils;

/**
 * 修改名字
 */
public class ModifyName extends BaseActivity {

    EditText edtName;
    /**
     * Defaults to 0 when the extra is missing, and the group lookup then uses the key "0".
     */
    long roomid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_name);
        findViewById(R.id.clearTv).setOnClickListener(this::onClick);
        roomid = getIntent().getLongExtra(ModifyName.class.getSimpleName(), 0);
        setHeadleftTitle(getString(R.string.string_alert_group_name));
        BeanGroup beanGroup = BeanGroup.getDbBeanGroup(roomid + "");
        edtName = findViewById(R.id.edtName);
        edtName.addTextChangedListener(new TextCountLimit(edtName));
        if (beanGroup != null) {
            if (beanGroup.getName() != null) {
                edtName.setText(beanGroup.getName());
            }
        }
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
        // Mode 1 turns the same layout into an email editor by relabelling the hint, tag and
        // title; any value other than 0 or 1 changes nothing.
        if (i == 0) {
            setHeadleftTitle(getString(R.string.string_alert_group_name));
        } else if (i == 1) {
            TextView tvTag = findViewById(R.id.tvTag);
            edtName.setHint("请输入邮箱地址");
            tvTag.setText("输入邮箱");
            setHeadleftTitle("修改邮箱");
        }
    }

    /**
     * Set once a save request is sent, so later taps on save in this screen return early.
     */
    boolean isRun = false;
    String value;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.head_tvBeizhu:
                if (isRun)
                    return;
                if (TextUtils.isEmpty(edtName.getText().toString())) {
                    return;
                }
                // Removes every space, not just the ends: "my group" is sent as "mygroup". Text
                // made only of spaces ends here.
                value = edtName.getText().toString().replaceAll(" ", "").trim();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isRun = true;
                HttpGroupUtils.modifyName(roomid, value);
                break;
            case R.id.clearTv:
                edtName.setText("");
                break;
        }
    }

    class TextCountLimit implements TextWatcher {
        EditText editText;
        int addCount;
        int addStart;

        public TextCountLimit(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Records where the last edit put text and how many characters it added, for
            // afterTextChanged to cut back.
            addStart = start;
            addCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (TextUtils.isEmpty(s)) return;
                String result = s.toString();
                // GBK takes 1 byte per ASCII character and 2 per Chinese character, so the limit
                // is 30 ASCII or 15 Chinese characters.
                if (result.getBytes("GBK").length > 30) {
                    T.show("你输入的字符已超出限制字符30");
                    int end = addStart + addCount;
                    // Removes characters one at a time from the end of the added range, backwards,
                    // until the text fits or the whole addition is gone. Example: 14 Chinese
                    // characters (28 bytes) followed by a pasted "abcd" makes 32 bytes; "d" and
                    // then "c" are removed, leaving 30.
                    while (result.getBytes("GBK").length > 30 && end > addStart) {
                        result = result.substring(0, end - 1) + result.substring(end);
                        end--;
                    }
                    // setText runs this watcher again with the whole text as the new addition; if
                    // the text is still over 30 bytes, that pass cuts from its end.
                    editText.setText(result);
                    // Places the cursor where the trimmed addition ends, clamped to the text
                    // length.
                    editText.setSelection(Math.min(end, editText.length()));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
