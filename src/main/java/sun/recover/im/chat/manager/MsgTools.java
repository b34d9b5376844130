/*
 * Loads a chat image into a view, preferring a non-null local path over the network URL. Both go
 * through MyGlide with the application context.
 */
package sun.recover.im.chat.manager;

import android.widget.ImageView;

import sun.recover.im.SunApp;
import sun.subaux.glide.MyGlide;

public class MsgTools {
    public static void loadImg(ImageView imageView,String localUrl,String netUrl){
        if (localUrl != null) {
            MyGlide.displayImageToTxChat(SunApp.sunApp, imageView, localUrl);
        } else {
            MyGlide.displayImageToChat(SunApp.sunApp, imageView, netUrl);
        }
    }
}
