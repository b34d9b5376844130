/*
 * Turns emoticon markers in text into inline image spans, for two marker formats. getExpressUrl
 * finds %#{~*path%#}~ markers, and getEmotionContent covers each one with an asset bitmap.
 * getExpressionString finds bracketed keys such as [smile], and dealExpression maps each key
 * through DefXhsEmoticons.sXhsEmoticonHashMap to an asset image sized from the text size. Spans
 * are set on a SpannableString built from the input, so the text is kept and only covered.
 */
package sj.keyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.DefXhsEmoticons;

public class ExpressionUtil {
    public static SpannableString getEmotionContent(final Context context, final Float emotionSize, String str) {
        Resources res = context.getResources();
        List<FindResult> list = getExpressUrl(str);
        SpannableString spannableString = new SpannableString(str);
        for (int i = 0; i < list.size(); i++) {
            FindResult r = list.get(i);
            if (r == null) {
                continue;
            }
            if (r.name == null) {
                continue;
            }
            // The asset path is the marker's path up to its first dot plus .png, so img/smile.gif
            // loads img/smile.png.
            Bitmap emoticonBmp = FileUtil.getImageFromAssetsFile(res, r.value.substring(0, r.value.indexOf(".")) + ".png");
            ImageSpan imageSpan = new ImageSpan(context, emoticonBmp);
            spannableString.setSpan(imageSpan, r.start, r.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    // Collects emoticon markers of the form %#{~*path%#}~
    public static List<FindResult> getExpressUrl(String html) {
        int pos = 0;
        List<FindResult> list = new ArrayList<FindResult>();
        while (pos != -1) {
            FindResult findResult = new FindResult();
            // Each search starts at pos, just past the previous opening tag, so markers are found
            // in order; no further opener ends the loop.
            pos = html.indexOf("%#{~*", pos);
            findResult.start = pos;
            if (pos == -1) break;
            pos += 5;
            findResult.end = html.indexOf("%#}~", pos);
            if (findResult.end == -1) break;
            findResult.value = html.substring(pos, findResult.end);
            // Example: in ab%#{~*img\smile.gif%#}~, start is 2, the body runs from 7 to 20, and
            // end becomes 24 once the closer's 4 chars are added.
            findResult.end += 4;
            findResult.fullValue = html.substring(findResult.start, findResult.end);
            // Backslashes become forward slashes, so name, taken after the last slash, is the file
            // name: img\smile.gif gives smile.gif.
            findResult.value = findResult.value.replaceAll("\\\\", "/");
            findResult.fullValue = findResult.fullValue.replaceAll("\\\\", "/");
            findResult.name = findResult.value.substring(findResult.value.lastIndexOf("/") + 1);
            list.add(findResult);
        }
        return list;
    }

    public static SpannableString getExpressionString(Context context,String str, int textSize) {
        if(str==null){
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(str);
        // Matches one or more chars that are neither spaces nor brackets inside a bracket pair,
        // lazily, so [smile] matches and [a b] does not.
        Pattern sinaPatten = Pattern.compile("\\[[^ \\[\\]]+?\\]", Pattern.CASE_INSENSITIVE);
        int sizeRate = 5;
        try {
            // Emoticons are drawn 5 sp larger than the text; an exception is only logged, and any
            // spans set before it stay.
            dealExpression(context, spannableString, sinaPatten, 0, textSize + sizeRate);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, int textSize)
            throws SecurityException, NoSuchFieldException,
            NumberFormatException, IllegalArgumentException, IllegalAccessException {

        // Each call scans from the string's beginning and skips matches before start. After the
        // first key that has an image, it recurses from that key's end and then breaks, so each
        // call sets at most one span itself.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            Log.i("", "dealExpression: " +key);

            int size = DefXhsEmoticons.sXhsEmoticonHashMap.size();
            ArrayList<Entry<String , String >> arrayEms = new ArrayList<>();
            String value = DefXhsEmoticons.sXhsEmoticonHashMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            Bitmap mbitmap = FileUtil.getImageFromAssetsFile(context.getResources(), value);
            Drawable drawable = new BitmapDrawable(mbitmap);
            // The size follows the textSize passed, in sp.
            int emoticonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
            drawable.setBounds(0, 0, emoticonSize, emoticonSize);
            ImageSpan imageSpan = new ImageSpan(drawable);
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end, textSize);
            }
            break;
        }
    }

}
