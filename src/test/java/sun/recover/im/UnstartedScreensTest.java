/*
 * Opens screens that the app itself never starts, one per test, each through an Intent that names
 * its class. The shared open step builds and sets up the activity, runs the main looper's pending
 * work, and fails if the screen is already finishing. It then checks a view that shows the screen
 * laid out its content. Some screens need help first: the login screen gets a bound IM service,
 * the call screen gets a stored peer and a call, and the float window is a service checked through
 * the window roots. Every controller that open builds is torn down after the test.
 */
package sun.recover.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import sun.recover.callvideo.BeanCall;
import sun.recover.callvideo.CallVideoAct;
import sun.recover.callvideo.CallVideoF;
import sun.recover.im.act.ImSearchAct;
import sun.recover.im.act.LoginAct;
import sun.recover.im.act.Test2;
import sun.recover.im.act.Test23;
import sun.recover.im.act.creatergroup.GroupInfoAct;
import sun.recover.module.server.XFloatWindow;
import sun.recover.widget.Toun;

/** Screens that no code of the app starts: each opens on its first screen when started by an Intent. */
@RunWith(AppTestRunner.class)
public class UnstartedScreensTest extends AppCase {
    /**
     * Collects each controller built by open, so the After method can tear down every screen of
     * the case, including those opened through a plain Intent.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> opened = new java.util.ArrayList<>();

    /** Closes what the case opened, so no screen's timer (the call screen's ring timeout) outlives it. */
    @org.junit.After
    public void close() {
        // Runs pause, stop and destroy in lifecycle order, so each screen releases what it started
        // while it was resumed.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }

    private Activity open(Intent i) {
        // setup moves the activity through create, start and resume, so findViewById works on the
        // result.
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(load(i), i).setup();
        opened.add(c);
        Activity a = c.get();
        // Runs the tasks posted during startup, so a screen that finishes itself from a posted
        // callback is caught by the isFinishing check below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.getClass().getSimpleName() + " closed at once", a.isFinishing());
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(Intent i) {
        try {
            // Takes the class from the Intent's component; Intents built with a class always carry
            // one, and an unknown name becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity open(Class<? extends Activity> c) {
        return open(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    @Test
    public void imTest() {
        assertNotNull(open(ImTest.class).findViewById(R.id.edtMsg));
    }

    /** It binds the IM service, which answers with its messenger as Android would hand it over. */
    @Test
    public void loginAct() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, sun.subaux.im.ImServer.class);
        org.robolectric.android.controller.ServiceController<sun.subaux.im.ImServer> service = Robolectric.buildService(sun.subaux.im.ImServer.class, bind).create();
        // Registers the service's binder for its component, so the bindService call made by the
        // login screen is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        assertNotNull(open(LoginAct.class).findViewById(R.id.tv_btn_login));
        // The service is destroyed after the screen's check, so it stays bound while the login
        // screen starts.
        service.destroy();
    }

    @Test
    public void test2() {
        assertNotNull(open(Test2.class).getWindow().getDecorView());
    }

    @Test
    public void test23() {
        assertNotNull(open(Test23.class).getWindow().getDecorView());
    }

    @Test
    public void toun() {
        assertNotNull(open(Toun.class).getWindow().getDecorView());
    }

    @Test
    public void imSearchAct() {
        assertNotNull(open(ImSearchAct.class).getWindow().getDecorView());
    }

    @Test
    public void groupInfoAct() {
        Activity a = open(GroupInfoAct.class);
        assertNotNull(a.findViewById(R.id.tvSend));
        assertNotNull(a.findViewById(R.id.tvInvite));
    }

    /** Started as its own startCallVideoAct starts it: the call under the class's name; the video page shows the peer. */
    @Test
    public void callVideoAct() {
        sun.recover.im.db.USer peer = new sun.recover.im.db.USer();
        peer.setUserId("1002");
        peer.setRealName("李娜");
        // The table is created and the peer stored before the screen opens, because the video page
        // looks up user 1002 to show the name.
        sun.subaux.sqlite.SQLiteUtils.createTable(sun.recover.im.db.USer.class);
        assertTrue(sun.subaux.sqlite.SQLiteUtils.addData(peer));
        // The call's second argument, 1002L, is the peer the page shows; its first, "8", is what
        // getMeetingId returns.
        BeanCall call = new BeanCall("8", 1002L, 1, "8", "");
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), CallVideoAct.class)
                .putExtra(CallVideoAct.class.getSimpleName(), call));
        assertEquals("8", ((CallVideoAct) a).getMeetingId());
        // The page is registered under its class name as tag, so a null here means the video page
        // was never added.
        CallVideoF page = (CallVideoF) ((CallVideoAct) a).getSupportFragmentManager().findFragmentByTag(CallVideoF.class.getName());
        assertNotNull("video page", page);
        assertEquals("李娜", ((TextView) page.getView().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void conferenceDemo() {
        assertNotNull(open(sun.recover.ali.conference.MainActivity.class).findViewById(R.id.btnJoin));
    }

    @Test
    public void floatWindow() {
        // Overlay permission is granted first, so the service may add its window; startCommand
        // passes flags 0 and start id 1.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(XFloatWindow.class).create().startCommand(0, 1);
        // The overlay is not part of any activity, so every window root is searched for both its
        // views.
        assertTrue("overlay shown", AppLauncher.roots().stream().anyMatch(v -> v.findViewById(R.id.mainFloat) != null && v.findViewById(R.id.tvTime) != null));
    }
}
