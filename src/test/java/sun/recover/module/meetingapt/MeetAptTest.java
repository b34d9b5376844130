/*
 * Drives booking a video meeting from start to end. It opens the appointment form from the
 * meetings screen's popup and fills the title, a date dialog, a time range dialog and a cycle
 * list. It then sets a password on a separate screen and picks members on the organisation screen.
 * Between steps it checks that the save button stays disabled while a field is missing. Saving
 * must return to the same meetings activity and hand back a MeetAptBean. The stub server must then
 * hold one schedule with the chosen name, type, repeat and password. The helpers row and findList
 * find form rows and a dialog's list.
 */
package sun.recover.module.meetingapt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.act.creatergroup.CreaterImOrg;
import sun.recover.module.meeting.MeetingActivity;
import sun.recover.module.meeting.MeetingActivityTest;
import sun.recover.module.meetingpass.MeetingPassActivity;

/**
 * Booking a video meeting from the meetings app: title, date, time, cycle, a password (a short one refused) and
 * members picked in the organisation; save is possible only with every field filled, creates the booking on the
 * server and shows it in the list.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start has
public class MeetAptTest extends AppCase {
    @Test
    public void booksMeetingWithPasswordAndMembers() {
        // The returned activity is kept so the end of the test can check that saving comes back to
        // this very instance.
        Activity meetings = MeetingActivityTest.openMeetings("zhangwei");
        meetings.findViewById(R.id.oppointment_meet).performClick();
        // The video kind is picked in the latest popup window, the one the appointment button just
        // showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvVideo).performClick();
        Activity apt = AppLauncher.waitFor(MeetApt.class, 3000);
        RecyclerView form = apt.findViewById(R.id.recycler_view);
        Button save = apt.findViewById(R.id.rightBt);

        ((EditText) form.getChildAt(0).findViewById(R.id.title_et)).setText("项目评审");
        // Taking next year keeps January 5 after today on any run day; a run in 2025 books
        // 2026-01-05.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        row(form, 2);
        // Month 0 in updateDate is January in Calendar numbering, so year, 0, 5 is shown as
        // year年01月05日 and sent as year-01-05.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(form, 3);
        // The time dialog holds two TimePickers; start 9:30 and end 10:00 come back on the form as
        // "09:30 - 10:00".
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.start_choose)).setHour(9);
        ((TimePicker) time.findViewById(R.id.start_choose)).setMinute(30);
        ((TimePicker) time.findViewById(R.id.end_choose)).setHour(10);
        ((TimePicker) time.findViewById(R.id.end_choose)).setMinute(0);
        time.findViewById(R.id.sure).performClick();
        AppLauncher.waitFor(null, 300);
        // Title, date and time are set, yet save stays off because cycle and members are still
        // empty.
        assertFalse("no cycle, no members yet", save.isEnabled());

        row(form, 4);
        // The cycle dialog's list has no id to look up, so findList walks the decor view; item 2
        // is the choice shown as 工作日 and stored on the server as WORK_DAY.
        shadowOf(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(2);
        AppLauncher.waitFor(null, 300);
        String shown = AppLauncher.texts(form);
        assertTrue(shown, shown.contains(year + "年01月05日") && shown.contains("09:30 - 10:00")
                && shown.contains("视频会议") && shown.contains("工作日"));
        assertFalse("no members yet", save.isEnabled());

        row(form, 5);
        // Row 5 leaves the form for the password screen, which returns to the same form on
        // success.
        Activity pass = AppLauncher.waitFor(MeetingPassActivity.class, 3000);
        ((EditText) pass.findViewById(R.id.etPassword)).setText("12345");
        pass.findViewById(R.id.rightBt).performClick();
        AppLauncher.waitFor(null, 300);
        // A five-character password is refused with a toast asking for at least six; the
        // eight-character one that follows is accepted.
        assertEquals("密码位数不能少于6位", ShadowToast.getTextOfLatestToast());
        ((EditText) pass.findViewById(R.id.etPassword)).setText("A1b2c3d4");
        pass.findViewById(R.id.rightBt).performClick();
        assertTrue(AppLauncher.waitFor(MeetApt.class, 3000) == apt);

        GridView members = apt.findViewById(R.id.gridview);
        // Position 0 of the members grid is the one that opens the organisation picker.
        MeetingActivityTest.click(members.getAdapter().getView(0, null, members));
        Activity org = AppLauncher.waitFor(CreaterImOrg.class, 3000);
        // A department is tapped to open it before the person inside it is ticked, so the order of
        // these taps matters.
        MeetingActivityTest.tap(org, "研发部");
        MeetingActivityTest.tap(org, "李娜");
        MeetingActivityTest.tap(org, "移动组");
        MeetingActivityTest.tap(org, "王芳");
        org.findViewById(R.id.tvCreater).performClick();
        assertTrue(AppLauncher.waitFor(MeetApt.class, 3000) == apt);
        // After two people are ticked, the grid reports 3 items, and only now is save enabled.
        assertEquals(3, members.getAdapter().getCount());
        assertTrue(save.isEnabled());

        save.performClick();
        assertTrue(AppLauncher.waitFor(MeetingActivity.class, 5000) == meetings);
        // The form's result intent carries the booking under "result"; its times have the seconds
        // added.
        MeetAptBean sent = shadowOf(apt).getResultIntent().getParcelableExtra("result");
        assertEquals(year + "-01-05 09:30:00", sent.getBegTime());
        assertEquals(year + "-01-05 10:00:00", sent.getEndTime());
        // The server is asked for user 1002's schedules across the whole booked day, and exactly
        // one must be found.
        JSONArray booked = TestServers.start().state().schedules("1002", year + "-01-05 00:00:00", year + "-01-05 23:59:59");
        assertEquals(1, booked.size());
        assertEquals("项目评审", booked.getJSONObject(0).getString("name"));
        assertEquals("MEETING_VIDEO", booked.getJSONObject(0).getString("type"));
        assertEquals("WORK_DAY", booked.getJSONObject(0).getString("repeat"));
        assertEquals("A1b2c3d4", booked.getJSONObject(0).getString("password"));
        RecyclerView list = meetings.findViewById(R.id.recycler_view);
        // The list is polled for up to 3 s for the new title, and the empty-list text 暂无会议 must be
        // gone.
        assertTrue(AppLauncher.until(() -> AppLauncher.texts(list).contains("项目评审"), 3000));
        assertFalse(AppLauncher.screen(meetings).contains("暂无会议"));
    }

    /** Taps the form's row at this position (the rows are rebound after each change). */
    private static void row(RecyclerView form, int position) {
        // findViewHolderForAdapterPosition can return null while a layout is pending after a
        // rebind, and the wait ahead of it lets that layout run.
        AppLauncher.waitFor(null, 600);
        MeetingActivityTest.click(form.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Searches depth first and returns the first ListView met, or null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(k));
                if (l != null) return l;
            }
        }
        return null;
    }
}
