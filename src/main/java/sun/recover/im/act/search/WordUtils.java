/*
 * Builds styled text in which the first occurrence of a search word is drawn in a color resource.
 * The two-argument form uses a default color.
 */
package sun.recover.im.act.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import sun.recover.im.R;
import sun.recover.im.SunApp;

public class WordUtils {

    public WordUtils(){

    }
    /**
     * A null origin gives empty text. Otherwise the call is delegated with the default highlight
     * color.
     */
    public static SpannableString getColorString(String origin,String word){
        if(origin==null){
            return new SpannableString("");
        }
        return getColorString(origin,word,R.color.c1792FF);
    }


    public static SpannableString getColorString(String origin,String word,int resId){
        if(origin==null){
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(origin);
        if(word==null){
            return spannableString;
        }
        // Only the first match is colored. For example, origin "abcabc" with word "bc" gets a span
        // from index 1 to 3. The color is read through SunApp.sunApp, so the application object
        // must already be set.
        if(origin.contains(word)){
            int index = origin.indexOf(word);
            int end = index + word.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(SunApp.sunApp.getResources().getColor(resId));
            spannableString.setSpan(colorSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
