/*
 * Opens a fixed web address in the system browser, launched from the activity that BaseStack
 * reports as current.
 */
package sun.recover.utils;

import android.content.Intent;
import android.net.Uri;

import sun.recover.module.BaseStack;

// 浏览器
public class BrowerUtils {

    public static void toBaidu() {
        String url = "http://www.baidu.com";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        BaseStack.newIntance().currentActivity().startActivity(browserIntent);
    }


}
