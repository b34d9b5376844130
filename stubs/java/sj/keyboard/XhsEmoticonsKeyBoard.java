// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): the chat input
// bar (layout stub_xhs_keyboard). Voice/keyboard switch, input field or hold-to-talk button,
// emoticon button, "+" (function panel) and send button, which replaces "+" while there is
// text; typing "@" calls MulCHoose.aforhold(). The panel below shows the emoticons or the
// function views given to addFuncView.
package sj.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.round.ChatRecordButton;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;
import sun.recover.im.R;

public class XhsEmoticonsKeyBoard extends LinearLayout {
    private static final int FUNC_EMOTICON = -1;
    private static final int FUNC_APPS = -2;

    /** The fork's message-selection callbacks; of these the bar itself fires aforhold ("@" typed). */
    public interface MulCHoose {
        void delmsg();

        void forward();

        void aforhold();

        void backKey();
    }

    private final EmoticonsEditText etChat;
    private final ChatRecordButton btnVoice;
    private final TextView btnVoiceOrText;
    private final View btnFace;
    private final View btnMultimedia;
    private final View btnSend;
    private final FuncLayout funcLayout;
    private final GridView emoticonGrid;
    private MulCHoose mulCHoose;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.stub_xhs_keyboard, this);
        etChat = findViewById(R.id.stub_kb_et_chat);
        btnVoice = findViewById(R.id.stub_kb_btn_voice);
        btnVoiceOrText = findViewById(R.id.stub_kb_voice_or_text);
        btnFace = findViewById(R.id.stub_kb_face);
        btnMultimedia = findViewById(R.id.stub_kb_multimedia);
        btnSend = findViewById(R.id.stub_kb_send);
        funcLayout = findViewById(R.id.stub_kb_func);

        emoticonGrid = new GridView(context);
        emoticonGrid.setNumColumns(7);
        emoticonGrid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.libstubs_kb_panel_height)));
        funcLayout.addFuncView(FUNC_EMOTICON, emoticonGrid);

        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // an "@" just typed (the inserted text ends with it)
                if (count > 0 && s.charAt(start + count - 1) == '@' && mulCHoose != null) mulCHoose.aforhold();
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                btnSend.setVisibility(empty ? GONE : VISIBLE);
                btnMultimedia.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        etChat.setOnClickListener(v -> funcLayout.hideAllFuncView());
        btnVoiceOrText.setOnClickListener(v -> {
            boolean toVoice = btnVoice.getVisibility() != VISIBLE;
            btnVoice.setVisibility(toVoice ? VISIBLE : GONE);
            etChat.setVisibility(toVoice ? GONE : VISIBLE);
            btnVoiceOrText.setText(toVoice ? R.string.libstubs_kb_keyboard : R.string.libstubs_kb_voice);
            funcLayout.hideAllFuncView();
            if (toVoice) closeSoftKeyboard();
            else etChat.requestFocus();
        });
        btnFace.setOnClickListener(v -> toggle(FUNC_EMOTICON));
        btnMultimedia.setOnClickListener(v -> toggle(FUNC_APPS));
    }

    private void toggle(int key) {
        if (key == FUNC_EMOTICON && btnVoice.getVisibility() == VISIBLE) {
            btnVoice.setVisibility(GONE);
            etChat.setVisibility(VISIBLE);
            btnVoiceOrText.setText(R.string.libstubs_kb_voice);
        }
        closeSoftKeyboard();
        funcLayout.toggleFuncView(key);
    }

    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    /** Closes the soft keyboard and the panel. */
    public void reset() {
        closeSoftKeyboard();
        funcLayout.hideAllFuncView();
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public View getBtnSend() {
        return btnSend;
    }

    public ChatRecordButton getBtnVoice() {
        return btnVoice;
    }

    /** Puts the emoticons in the panel; the flag (the only caller passes true) changes nothing here. */
    public void setAdapter(PageSetAdapter adapter, boolean flag) {
        emoticonGrid.setAdapter(adapter);
    }

    public void setMulCHoose(MulCHoose mulCHoose) {
        this.mulCHoose = mulCHoose;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    /** The view the "+" button shows. */
    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_APPS, view);
    }
}
