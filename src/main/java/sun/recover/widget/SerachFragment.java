/*
 * Provides a search bar: it inflates a layout into this FrameLayout, keeps its input field and its
 * placeholder label, and lets callers restyle the background, the label text and the label
 * position. The input starts non-focusable, and a tap opens the soft keyboard through
 * KeyboardUtils. Each text change hides the label when the text is non-empty, shows it when empty,
 * and passes the whole text to the SerachCallback if one is set.
 */
package sun.recover.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;

import sun.recover.im.R;
import sun.recover.utils.KeyboardUtils;

public class SerachFragment extends FrameLayout {
    EditText inputValue;
    TextView showSearch;
    Handler handler = null;
    SerachCallback serachCallback;

    public SerachFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);

        initview();
    }

    /**
     * Colors the inner layoutF container, not this FrameLayout itself; setBackLayout does the same
     * with a resource.
     */
    public void setBgcolor(int color) {
        ViewGroup layoutF = findViewById(R.id.layoutF);
        layoutF.setBackgroundColor(color);
    }

    public void initEditText() {
        inputValue.setFocusable(false);
        // Clearing the text fires the watcher, which shows the label again and sends an empty
        // string to the callback.
        inputValue.setText("");
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    private void initview() {
        inputValue = findViewById(R.id.inputValue);
        inputValue.setFocusable(false);
        inputValue.setOnClickListener(v -> {
            KeyboardUtils.openSoftKeyboard(inputValue);
        });
        inputValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    showSearch.setVisibility(GONE);
                } else {
                    showSearch.setVisibility(VISIBLE);
                }
                //回调
                if (serachCallback != null) {
                    serachCallback.serachCallBack(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the watcher is attached; that works because the watcher only fires on
        // later text changes.
        showSearch = findViewById(R.id.showSearch);
    }

    public void setTitle(String title) {
        showSearch.setText(title);
    }

    public void setTvCenter() {
        // LayoutParams resolves to FrameLayout.LayoutParams, inherited by this class, whose
        // gravity field centers the label.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        showSearch.setLayoutParams(layoutParams);
    }

    public interface SerachCallback {
        void serachCallBack(String result);
    }

    /**
     * Keeps the text within 30 bytes in GBK by trimming characters the last edit inserted;
     * onTextChanged records where that insertion began and how long it was. In GBK a Chinese
     * character takes two bytes and an ASCII one takes one byte. With 14 Chinese characters
     * present and 2 more typed at start 14, count 2, the text is 32 bytes. One pass drops the
     * character at index 15, leaving 30 bytes, and the cursor goes to 15.
     */
    class TextCountLimit implements TextWatcher {
        private EditText editText;
        int addStart;
        int addCount;

        public TextCountLimit(EditText edt) {
            this.editText = edt;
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
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                String str = s.toString();
                if (str.getBytes("GBK").length > 30) {
                    // Cuts the inserted characters from their end until the text fits.
                    // setText re-enters this watcher with the shorter text.
                    int end = addStart + addCount;
                    while (str.getBytes("GBK").length > 30 && end > addStart) {
                        str = str.substring(0, end - 1) + str.substring(end);
                        end--;
                    }
                    editText.setText(str);
                    // Math.min keeps the cursor inside the text after setText.
                    editText.setSelection(Math.min(end, editText.length()));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public SerachCallback getSerachCallback() {
        return serachCallback;
    }

    public void setSerachCallback(SerachCallback serachCallback) {
        this.serachCallback = serachCallback;
    }

    public void setBackLayout(int res) {
        View view = findViewById(R.id.layoutF);
        view.setBackgroundResource(res);
    }

    public String getEdtiText() {
        return inputValue.getText().toString();
    }

    public void setEditText(String text) {
        // Fires the watcher as well, so the callback receives this text.
        inputValue.setText(text);
    }
}
