/*
 * Turns a keyboard emoticon entry into text whose whole content string is drawn as a 55 by 55
 * bitmap loaded from the app's assets. It returns null when the entry has no icon URI.
 */
package sun.recover.im.emoj.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.utils.FileUtil;

public class EmoijUtils {

    public static SpannableString getExpressSpannableString1(Context ctx, EmoticonEntity bean){

        String s = bean.getIconUri();
        String names = bean.getContent();
        Log.i("","表情: "+bean.toString());
        SpannableString spannableString = null;
        if(!TextUtils.isEmpty(s)){
            // strip the scheme prefix to get the asset path
            s = s.substring(s.indexOf("/")+2,s.length());
            Log.i("","表情: "+s);

            Bitmap mbitmap = FileUtil.getImageFromAssetsFile(ctx.getResources(),s);
            Drawable drawable = new BitmapDrawable(mbitmap);

            // The bounds are fixed in pixels, so the emoticon does not scale with the text size.
            drawable.setBounds(0, 0, 55, 55);
            ImageSpan imageSpan = new ImageSpan(drawable);
             spannableString = new SpannableString(
                    names);
            // The span covers the whole content string, so the image stands in for all of that
            // text when shown.
            spannableString.setSpan(imageSpan, 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


}
