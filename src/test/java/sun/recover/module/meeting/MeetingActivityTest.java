package sun.recover.module.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;
import sun.recover.module.meetingdet.MeetingDetActivity;

/**
 * The office tab's meetings app lists the server's meetings of the next seven days, to join and finished under
 * their headers with month labels; a row opens the detail with its status, a header opens nothing.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start has
public class MeetingActivityTest extends AppCase {
    @Test
    public void listsComingAndFinishedMeetingsAndOpensDetail() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String later = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        book("1002", "周会", later + " 14:30:00", later + " 15:30:00", "MEETING_VIDEO", "1001,1003");
        book("1003", "晨会", today + " 00:00:00", today + " 00:00:01", "MEETING_AUDIO", "1001,");
        book("1003", "不相干", later + " 09:00:00", later + " 10:00:00", "MEETING_AUDIO", "1004,");

        Activity meetings = openMeetings("zhangwei");
        RecyclerView list = meetings.findViewById(R.id.recycler_view);
        String rows = "(?s)\\s*待参加\\s+\\d+月\\s+\\d+\\s+周会\\s+3人\\s+14:30\\s+未开始"
                + "\\s+已结束\\s+\\d+月\\s+今天\\s+晨会\\s+2人\\s+00:00\\s*";
        boolean listed = AppLauncher.until(() -> AppLauncher.texts(list).matches(rows), 5000);
        assertTrue(AppLauncher.texts(list), listed);

        click(list.getChildAt(2)); // the header "已结束"
        assertTrue(AppLauncher.top() == meetings);
        click(list.getChildAt(1));
        Activity det = AppLauncher.waitFor(MeetingDetActivity.class, 3000);
        assertTrue(det instanceof MeetingDetActivity);
        String detail = AppLauncher.screen(det);
        assertTrue(detail, detail.contains("周会") && detail.contains("未开始") && detail.contains("14:30")
                && detail.contains("视频会议") && detail.contains("李娜"));
    }

    /** Logs in and opens the meetings app from the office tab's meeting button. */
    public static Activity openMeetings(String user) {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login(user, "123456");
        assertTrue(main instanceof MainActivity);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppLauncher.waitFor(null, 1000);
        View meeting = main.findViewById(R.id.meeting);
        meeting.performClick();
        Activity a = AppLauncher.waitFor(MeetingActivity.class, 3000);
        assertEquals(MeetingActivity.class, a.getClass());
        return a;
    }

    /** Taps the view showing this text (or the clickable view around it), as a finger would. */
    public static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on" + AppLauncher.screen(a));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    /** Clicks at a user's pace: the screens ignore a click within half a second of the last (SystemUtil.isFastClick). */
    public static void click(View v) {
        AppLauncher.waitFor(null, 600);
        v.performClick();
        AppLauncher.waitFor(null, 300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void book(String creator, String name, String beg, String end, String type, String members) {
        JSONObject b = new JSONObject();
        b.put("name", name);
        b.put("comment", name);
        b.put("begTime", beg);
        b.put("endTime", end);
        b.put("type", type);
        b.put("repeat", "NONE");
        b.put("members", members);
        b.put("password", "123456");
        TestServers.start().state().schedule(creator, b);
    }
}
