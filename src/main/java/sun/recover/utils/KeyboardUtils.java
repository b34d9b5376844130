/*
 * Opens and closes the soft keyboard through InputMethodManager. Hiding works from a view's window
 * token, and showing first makes the EditText focused, because the input method opens only for a
 * focused view.
 */
package sun.recover.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void closeSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeSoftKeyboard(Window window) {
        // With nothing focused, the decor view still supplies the window's token, so the hide
        // request has a target.
        View view = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
        closeSoftKeyboard(view);
    }

    public static void openSoftKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
