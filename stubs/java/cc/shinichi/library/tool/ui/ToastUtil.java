// Stand-in for BigImageViewPager (cc.shinichi.library, a modified fork, not served): its toast
// helper; callable from any thread, the toast is shown on the main thread.
package cc.shinichi.library.tool.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void _short(final Context context, final String text) {
        if (context == null) return;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }
}
