package sun.recover.im;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import sun.recover.ali.conference.help.Platform;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.sqlite.SQLiteHelper;

/**
 * The application. sunApp is the process-wide context the whole app reaches through; the handler
 * runs posted work on the main looper. onCreate readies what other code takes as already set up.
 */
public class SunApp extends Application {
    public static SunApp sunApp;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        sunApp = this;
        handler = new Handler(Looper.getMainLooper());
        SQLiteHelper.getInstance(this);
        MyOkHttp.getInstance();
        // The meeting code reads Platform.appContext without setting it.
        Platform.initData(this);
    }

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void runMainHandler(Runnable runnable) {
        getHandler().post(runnable);
    }

    /** Size of a dimension resource in pixels; callers cast it to int. */
    public float getDimenWidth(int dimenId) {
        return getResources().getDimension(dimenId);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** The folder for one kind of media ("voice", "gif", "file"), created if missing. */
    public File getMedia(String sub) {
        return mkdirs(new File(getBaseDir(), "media/" + sub));
    }

    /** The folder downloads and saved files go to, created if missing. */
    public File getQappFilePathFile() {
        return mkdirs(new File(getBaseDir(), "download"));
    }

    private File getBaseDir() {
        File dir = getExternalFilesDir(null);
        return dir != null ? dir : getFilesDir();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
