package sun.recover.im;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import org.robolectric.shadows.ShadowChoreographer;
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
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp", // a phone's screen
        shadows = {DeviceCamera.class, DeviceCamera.Recorder.class, DevicePlayer.class}) // a camera that takes pictures and records, a player
public class AppLauncher {
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static boolean print;
    private static String lastToast;
    private static String shown = ""; // the texts last printed
    private static String clipped; // the clipboard's text last printed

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
        try (java.net.Socket running = new java.net.Socket("127.0.0.1", 8851)) {
            System.setProperty("im.host", "127.0.0.1");
            TestServers.trustMeetingCertificate();
            System.out.println("replacement servers already running on 127.0.0.1 (im.host): using them");
        } catch (java.io.IOException notRunning) {
            System.out.println("replacement servers on 127.0.0.1 (im.host): " + (TestServers.start() != null));
        }
        // the user has allowed what the app asks for (storage, camera, microphone, location)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // the back camera
        DevicePlayer.install();
        launch(SplashAct.class);
        Activity login = waitFor(LoginPass.class, 10000);
        if (!(login instanceof LoginPass)) throw new AssertionError("login screen NOT reached");
        if (user == null) return;
        Activity main = login(user, password == null ? "" : password);
        if (!(main instanceof MainActivity)) throw new AssertionError("main screen NOT reached");
        waitFor(null, 3000);
        System.out.println("main screen after the first sync:\n" + screen(main));
        for (int i = 0; i < a.length; i++) {
            String step = a[i];
            if (step.equals("--user") || step.equals("--password")) { i++; continue; }
            String arg = step.equals("--back") || i + 1 >= a.length ? null : a[++i];
            if (step.equals("--hold") && i + 1 < a.length) arg += " " + a[++i];
            System.out.println("-- " + step + (arg == null ? "" : " " + arg));
            if (!step(step, arg)) throw new AssertionError("step " + step + " " + arg + ": nothing to do it on");
            waitFor(null, 1500);
            String now = roots().isEmpty() ? "" : texts(roots().get(roots().size() - 1));
            if (!now.equals(shown)) System.out.println("(on top)" + now);
            shown = now;
            android.content.ClipData clip = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class).getPrimaryClip();
            String copied = clip == null ? null : String.valueOf(clip.getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()));
            if (!java.util.Objects.equals(copied, clipped)) System.out.println("(clipboard) " + copied); // what a step copied
            clipped = copied;
        }
    }

    /** One step of a user's finger on the window on top: false when nothing shows what it names. */
    private static boolean step(String step, String arg) {
        switch (step) {
            case "--tap": case "--long":
                View v = find(arg);
                if (v == null) return false;
                boolean longPress = step.equals("--long");
                if (v instanceof EditText) { // a finger on a field puts the cursor there: a tap is done even where nothing listens
                    boolean focused = v.requestFocus();
                    if (!longPress) return v.performClick() || focused;
                }
                for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                    if (longPress ? c.isLongClickable() : c.isClickable()) return longPress ? c.performLongClick() : click(c);
                    if (c.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                        int pos = list.getPositionForView(c);
                        if (!longPress) return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                        return list.getOnItemLongClickListener() != null
                                && list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                    }
                }
                if (!longPress && v.getParent() instanceof ViewGroup) { // a caption under its icon button, a label beside its switch
                    ViewGroup p = (ViewGroup) v.getParent();
                    for (int k = 0; k < p.getChildCount(); k++) {
                        if (p.getChildAt(k).isClickable() && p.getChildAt(k).isShown()) return click(p.getChildAt(k));
                    }
                }
                return false;
            case "--type":
                EditText e = null;
                for (View t : all(roots().get(roots().size() - 1))) {
                    if (t instanceof EditText && (t.isFocused() || e == null && ((EditText) t).length() == 0)) e = (EditText) t;
                }
                if (e == null) return false;
                e.append(arg);
                return true;
            case "--back":
                View top = roots().get(roots().size() - 1);
                if (top() != null && top == top().getWindow().getDecorView()) {
                    top().onBackPressed();
                } else {
                    top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                }
                return true;
            case "--wait":
                waitFor(null, (long) (Double.parseDouble(arg) * 1000));
                return true;
            case "--hold": // touch down, SECONDS pass on the device's clock, touch up
                View held = find(arg.substring(0, arg.lastIndexOf(' ')));
                return held != null && press(held, (long) (Double.parseDouble(arg.substring(arg.lastIndexOf(' ') + 1)) * 1000));
            case "--media":
                return DeviceMedia.put(new java.io.File(arg));
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A click; a switch takes it (and flips) where no click listener answers; a view that answers touches alone (the
     * camera's shutter) gets a finger's down and up. */
    private static boolean click(View c) {
        if (c.performClick() || c instanceof CompoundButton) return true;
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(c, "mListenerInfo");
        return listeners != null && org.robolectric.util.ReflectionHelpers.getField(listeners, "mOnTouchListener") != null && press(c, 0);
    }

    /** A finger on the view's centre: touch down, `ms` pass on the device's clock, touch up. */
    private static boolean press(View held, long ms) {
        int[] at = new int[2];
        held.getLocationInWindow(at);
        float x = at[0] + held.getWidth() / 2f, y = at[1] + held.getHeight() / 2f;
        long down = SystemClock.uptimeMillis(), up = down + ms;
        held.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowChoreographer.setPaused(true); // else each frame scheduled moves the clock on
        while (SystemClock.uptimeMillis() < up) step();
        ShadowChoreographer.setPaused(false);
        return held.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The visible view, top window first, that shows the text (its hint when empty, or has it as content description),
     * or is the clickable view without text shown as "{name}"; "TEXT#N": the Nth of them.
     */
    private static View find(String text) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(text);
        int skip = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
        if (nth.matches()) text = nth.group(1);
        List<View> r = roots();
        for (int k = r.size() - 1; k >= 0; k--) {
            List<View> views = all(r.get(k));
            views.sort(java.util.Comparator.comparing(v -> v instanceof EditText)); // a text typed in a field comes last
            for (View v : views) {
                CharSequence s = v instanceof TextView ? (((TextView) v).length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint()) : v.getContentDescription();
                if ((s != null && text.equals(s.toString().trim()) || text.startsWith("{") && text.equals(name(v))) && v.isShown()) {
                    if (!onScreen(v)) v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight())); // scrolls to it
                    if (onScreen(v) && skip-- == 0) return v;
                }
            }
        }
        return null;
    }

    /** Whether some of the view lies on the screen (not scrolled or paged out of sight). */
    private static boolean onScreen(View v) {
        return v.getWidth() == 0 && v.getHeight() == 0 && v.getParent() == null || v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * "{name}" for a clickable view that shows no text (icon, picture, tile, switch): the entry name of its image (a
     * picture as background, else its content), else of its id; null for others.
     */
    private static String name(View v) {
        if (!v.isClickable() && !v.isLongClickable()) return null;
        for (View t : all(v)) {
            if (t instanceof TextView && t.isShown() && (((TextView) t).length() > 0 || !android.text.TextUtils.isEmpty(((TextView) t).getHint()))) return null;
        }
        int id = v.getBackground() instanceof android.graphics.drawable.BitmapDrawable ? shadowOf(v.getBackground()).getCreatedFromResId() : 0;
        if (id <= 0 && v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            id = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
        }
        if (id <= 0) id = v.getId();
        try {
            return "{" + v.getResources().getResourceEntryName(id) + "}";
        } catch (android.content.res.Resources.NotFoundException noName) {
            return "{" + v.getClass().getSimpleName() + "}";
        }
    }

    private static List<View> all(View v) {
        List<View> l = new ArrayList<>();
        l.add(v);
        for (int k = 0; k < l.size(); k++) {
            if (l.get(k) instanceof ViewGroup && l.get(k).getVisibility() == View.VISIBLE) {
                ViewGroup g = (ViewGroup) l.get(k);
                for (int c = 0; c < g.getChildCount(); c++) l.add(g.getChildAt(c));
            }
        }
        return l;
    }

    /** The root views of the windows shown (activities, dialogs, pop-ups), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> l = new ArrayList<>();
            for (View v : (List<View>) f.get(g)) if (v.isShown()) l.add(v);
            return l;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** End of a test: lets the app's background work (MainActivity's start thread) finish, then closes it all. */
    public static void end() {
        try {
            waitFor(null, 1500);
        } finally {
            close();
        }
    }

    private static void close() {
        for (int k = activities.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = activities.get(k);
            try { c.pause(); } catch (Throwable ignored) { }
            try { c.stop(); } catch (Throwable ignored) { }
            try { c.destroy(); } catch (Throwable ignored) { } // ends the screens' timers even where an earlier stage threw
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
        TestServers.start().im().forgetPending();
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
        Activity main = waitFor(MainActivity.class, ms);
        // as a user waits for the directory: the first sync has stored the colleagues
        if (main instanceof MainActivity) until(() -> sun.recover.im.db.USer.getAllUser() != null && !sun.recover.im.db.USer.getAllUser().isEmpty(), ms);
        return main;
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

    /** Keeps the app's ordered worker (ThreadManager's single pool) busy, as earlier work would, until the answer runs. */
    public static Runnable holdWorker() {
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        sun.recover.manager.ThreadManager.getInstance().createSinglePool().execute(() -> {
            try { busy.await(10, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
        });
        return busy::countDown;
    }

    /** Keeps the main thread busy for `ms` (it runs none of its messages, as while it draws) while the app's other threads go on; answers whether the condition held throughout. */
    public static boolean throughoutBusy(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (!condition.getAsBoolean()) return false;
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        return condition.getAsBoolean();
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (View root : roots()) { // a frame of the display: runs what moves on drawing (smooth scrolls, pagers)
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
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
            String[] asked = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked != null && print) { // the start, at the system's permission prompt: the user allows, and the app is told
                app.grantPermissions(asked);
                if (print) System.out.println("(permissions allowed: " + String.join(", ", asked) + ")");
                org.robolectric.shadows.ShadowActivity.PermissionsRequest r = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
                if (r != null) top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
            } else if (i.getComponent() == null) {
                Intent answer = print && top() != null ? DeviceMedia.answer(i) : null; // the device's gallery or camera app (tests answer themselves)
                if (print) System.out.println("(the app opened " + i + (answer == null ? ": not followed)" : ": the device answered)"));
                if (answer != null) shadowOf(top()).receiveResult(i, Activity.RESULT_OK, answer);
            } else {
                start(i);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                int at = activities.indexOf(c);
                activities.remove(c);
                if (at > 0) giveResult(c.get(), activities.get(at - 1).get());
                c.pause().stop().destroy();
                if (at > 0 && at == activities.size()) activities.get(at - 1).pause().resume(); // the screen below comes back
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (print && toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    /** As Android does: a finished activity's result goes back to the one below it if that one started it for a result. */
    private static void giveResult(Activity done, Activity below) {
        try {
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity
        }
    }

    private static Activity start(Intent i) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(load(i).asSubclass(Activity.class), i);
        activities.add(c);
        c.setup();
        if (print) System.out.println(screen(c.get()));
        shown = texts(c.get().getWindow().getDecorView());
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
        if (v.getVisibility() != View.VISIBLE || !onScreen(v)) return;
        int at = b.length();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) b.append(v instanceof EditText ? "\n  [" + s + "]" : "\n  " + s);
        }
        String name = name(v);
        if (name != null) b.append("\n  ").append(name);
        if (v instanceof CompoundButton && b.length() > at) b.append(((CompoundButton) v).isChecked() ? " (on)" : " (off)"); // a switch's state
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), b);
        }
    }
}
