package sun.recover.im;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import sun.recover.im.act.SplashAct;
import sun.recover.im.act.login.LoginPass;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the replacement servers in-process (127.0.0.1, system property im.host), then
 * SplashAct in Robolectric. It follows every activity and service the app starts, idles the main looper while the
 * network answers, and prints each screen it reaches. "--user NAME --password PW" fill LoginPass and press login.
 * Not a test (surefire skips the name); the static helpers below drive the app for the tests as well.
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static boolean print;
    private static String lastToast;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("im.launcher.args", String.join("\n", args));
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        String[] a = System.getProperty("im.launcher.args", "").split("\n");
        String user = null, password = null;
        for (int i = 0; i + 1 < a.length; i++) {
            if (a[i].equals("--user")) user = a[i + 1];
            if (a[i].equals("--password")) password = a[i + 1];
        }
        print = true;
        System.out.println("replacement servers on 127.0.0.1 (im.host): " + (TestServers.start() != null));
        launch(SplashAct.class);
        Activity login = waitFor(LoginPass.class, 10000);
        if (!(login instanceof LoginPass)) throw new AssertionError("login screen NOT reached");
        if (user == null) return;
        Activity main = login(user, password == null ? "" : password);
        if (!(main instanceof MainActivity)) throw new AssertionError("main screen NOT reached");
        waitFor(null, 3000);
        System.out.println("main screen after the first sync:\n" + screen(main));
    }

    /** End of a test: lets the app's background work (MainActivity's start thread) finish, then closes it all. */
    public static void end() {
        waitFor(null, 1500);
        for (int k = activities.size() - 1; k >= 0; k--) {
            try { activities.get(k).pause().stop().destroy(); } catch (Throwable ignored) { }
        }
        for (ServiceController<? extends Service> s : services.values()) {
            try { s.destroy(); } catch (Throwable ignored) { }
        }
        activities.clear();
        services.clear();
        com.easysocket.EasySocket.getInstance().destroyConnection();
    }

    /** Fresh start for one test in a reused sandbox: drops what the previous one left in static state. */
    public static void reset() {
        activities.clear();
        services.clear();
        com.easysocket.EasySocket.getInstance().destroyConnection();
        sun.recover.module.BaseStack.baseStack = null;
        try {
            java.lang.reflect.Field f = sun.subaux.sqlite.SQLiteHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TestServers.start();
    }

    public static Activity launch(Class<? extends Activity> c) {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), c);
        return start(i);
    }

    /** Types the account and password into LoginPass, presses its login button and waits for MainActivity. */
    public static Activity login(String user, String password) {
        return login(user, password, 10000);
    }

    public static Activity login(String user, String password, long ms) {
        Activity a = waitFor(null, 1500); // as a user would: the screen has started the socket service by then
        ((EditText) a.findViewById(R.id.edtPhone)).setText(user);
        ((EditText) a.findViewById(R.id.edtPass)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        return waitFor(MainActivity.class, ms);
    }

    /** Runs the app until the top activity is a `target` (null: for the whole time) or `ms` have passed. */
    public static Activity waitFor(Class<?> target, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (target != null && target.isInstance(top())) break;
        }
        return top();
    }

    /** Runs the app until the condition holds or `ms` have passed; answers the condition. */
    public static boolean until(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        while ((i = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        while ((i = app.getNextStartedService()) != null) {
            ServiceController<? extends Service> s = services.get(i.getComponent().getClassName());
            if (s == null) {
                s = Robolectric.buildService(load(i).asSubclass(Service.class), i).create();
                services.put(i.getComponent().getClassName(), s);
            }
            s.withIntent(i).startCommand(0, 1);
        }
        while ((i = app.getNextStartedActivity()) != null) {
            if (i.getComponent() == null) {
                if (print) System.out.println("(the app opened " + i + ": not followed)");
            } else {
                start(i);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                int k = activities.indexOf(c);
                activities.remove(c);
                c.pause().stop().destroy();
                if (k > 0) deliverResult(c.get(), activities.get(k - 1).get());
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (print && toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    /** A screen that was started for a result hands it, when it closes, to the screen below it, as Android does. */
    private static void deliverResult(Activity closed, Activity below) {
        try {
            shadowOf(below).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // nothing waits for it
        }
    }

    private static Activity start(Intent i) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(load(i).asSubclass(Activity.class), i);
        activities.add(c);
        c.setup();
        if (print) System.out.println(screen(c.get()));
        return c.get();
    }

    private static Class<?> load(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's class and the texts a user sees on it. */
    public static String screen(Activity a) {
        return "== " + a.getClass().getName() + " ==" + texts(a.getWindow().getDecorView());
    }

    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) b.append(v instanceof EditText ? "\n  [" + s + "]" : "\n  " + s);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), b);
        }
    }
}
