/*
 * Emoticon handling works off one shared map, DefXhsEmoticons.sXhsEmoticonHashMap, from "[name]"
 * text to an asset path. The panel adapter lists that map's entries, the field's watcher turns
 * matching text into image spans after each edit, and delClick removes a whole known name in one
 * step. Because the text itself keeps the "[name]" form, the message sent still carries plain
 * bracketed names and only the display shows images.
 */
package sun.recover.im.emoj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.DefXhsEmoticons;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Emoticons of the chat input: the panel's emoticon set, the input field showing each known
 * "[name]" as its image, and a delete that removes a whole "[name]" at once.
 */
public class EmojUtils {
    /**
     * A bracket, one or more characters that are not brackets, then a closing bracket; in
     * "[[smile]" only "[smile]" matches.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** Shows every known "[name]" in the field as its image, also for typed or pasted text. */
    public static void initEmoticonsEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // First pass drops spans whose covered text is no longer a known name, e.g. after
                // an edit inside "[smile]" leaves "[smle]".
                for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
                    String covered = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
                    if (!DefXhsEmoticons.sXhsEmoticonHashMap.containsKey(covered)) {
                        s.removeSpan(span);
                    }
                }
                Matcher m = EMOTICON.matcher(s);
                while (m.find()) {
                    String path = DefXhsEmoticons.sXhsEmoticonHashMap.get(m.group());
                    // Unknown names and ranges that already carry a span are skipped, so repeated
                    // edits never stack a second image on the same name.
                    if (path == null || s.getSpans(m.start(), m.end(), ImageSpan.class).length > 0) {
                        continue;
                    }
                    // The image is sized from the field's text size, so it sits on the line like a
                    // character.
                    Drawable drawable = loadDrawable(editText.getContext(), path, (int) editText.getTextSize());
                    if (drawable != null) {
                        s.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
    }

    /** The built-in emoticon set for the keyboard's panel; listener gets the taps. */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener listener, Object unused) {
        List<EmoticonEntity> list = new ArrayList<>();
        for (Map.Entry<String, String> e : DefXhsEmoticons.sXhsEmoticonHashMap.entrySet()) {
            list.add(new EmoticonEntity("assets://" + e.getValue(), e.getKey()));
        }
        return new PageSetAdapter(list, listener);
    }

    /** Deletes before the cursor: a whole known "[name]" if it ends there, else one character. */
    public static void delClick(EditText editText) {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        // Cursor at the start, or no cursor (-1), means nothing to delete.
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        if (text.charAt(end - 1) == ']') {
            // Searches back from the character before the cursor; in "ab[smile]" with the cursor
            // at 9, open is 2 and the checked text is "[smile]", so all seven characters go at
            // once.
            int open = text.toString().lastIndexOf('[', end - 1);
            if (open >= 0 && DefXhsEmoticons.sXhsEmoticonHashMap.containsKey(text.subSequence(open, end).toString())) {
                start = open;
            }
        } else if (end >= 2 && Character.isSurrogatePair(text.charAt(end - 2), text.charAt(end - 1))) {
            start = end - 2;
        }
        text.delete(start, end);
    }

    /**
     * Null on any failure, missing asset or undecodable image; the watcher then leaves that name
     * as plain text.
     */
    private static Drawable loadDrawable(Context context, String assetPath, int size) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Square bounds, size by size pixels, since ImageSpan draws the drawable at its
            // bounds.
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }
}
