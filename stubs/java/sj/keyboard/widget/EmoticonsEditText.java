// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): the input field of the bar.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
