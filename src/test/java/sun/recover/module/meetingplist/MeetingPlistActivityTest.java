/*
 * Checks the participant list that opens from a call screen. A real call is set up through
 * CallSteps, and ImPeer clients logged in as other users answer it. The list shows two fragment
 * pages, one for members who joined and one for those who did not. Each row's checkbox mutes a
 * joined member or sends a not-joined one a user notice 111 invite carrying the meeting code. The
 * second test detaches and reattaches the pages and checks that the rebuilt views still list each
 * member once. The static helpers open, page, names and row find the list, its pages and their
 * rows by the rows' name text.
 */
package sun.recover.module.meetingplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ali.conference.CallSteps.groupCall;
import static sun.recover.ali.conference.CallSteps.inMeeting;
import static sun.recover.ali.conference.CallSteps.loginZhangwei;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import sun.recover.ali.conference.ImPeer;
import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.ali.conference.help.AliViewBase;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.chat.USerChatAct;
import sun.recover.module.memberselect.MemberSelectActivity;

/** The participant list of a call (joined and not joined, per-row mute and call, add people). */
@RunWith(AppTestRunner.class)
public class MeetingPlistActivityTest extends AppCase {

    @Test
    public void joinedAndNotJoinedWithRowMuteCallAndAdd() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina"); ImPeer wangfang = ImPeer.login("wangfang"); ImPeer liuyang = ImPeer.login("liuyang")) {
            AliMeetingDetail call = groupCall(R.id.delHistory, "李娜", "王芳");
            // The start notice (team notice 5002, type 100) carries the meeting code; each peer's
            // copy is read here, so later reads on that peer get the next notice.
            String code = lina.nextTeamNotice(5002, 100).getString("meetingCode");
            wangfang.nextTeamNotice(5002, 100);
            liuyang.nextTeamNotice(5002, 100);
            // The app must be in the meeting as user 1001 before lina joins; the SDK's client list
            // reaching 2 shows both are in.
            assertTrue("joined", AppLauncher.until(() -> inMeeting(code, "1001"), 5000));
            lina.joinMeeting(code);
            assertTrue(AppLauncher.until(() -> AliViewBase.amsdkMeetingClients.size() == 2, 5000));

            MeetingPlistActivity list = open(call);
            // The list's top bar must have a plain black background while a call is on.
            assertEquals(list.getColor(R.color.black), ((ColorDrawable) list.findViewById(R.id.topHead).getBackground()).getColor());
            View joined = page(list, JoinMeetingFragment.class);
            View notJoined = page(list, NotJoinMeetingFragment.class);
            // Only the rows now laid out are read, in their on-screen order.
            assertEquals("[张伟, 李娜]", names(joined).toString());
            assertEquals("[王芳, 刘洋, 陈静]", names(notJoined).toString());

            // On a joined row the checkbox mutes that member, which lina's client reports.
            row(joined, "李娜").findViewById(R.id.checkbox).performClick();
            assertTrue("lina muted", AppLauncher.until(lina::mutedInMeeting, 5000));
            // On a not-joined row the same checkbox calls the person instead: an invite with this
            // meeting's code and hasVideo 0, since this call is voice only.
            row(notJoined, "刘洋").findViewById(R.id.checkbox).performClick();
            JSONObject invite = liuyang.nextUserNotice(111);
            assertEquals(code, invite.getString("meetingCode"));
            assertEquals(0, invite.getIntValue("hasVideo"));
            joined.findViewById(R.id.addBt).performClick();
            assertTrue(AppLauncher.waitFor(MemberSelectActivity.class, 3000) instanceof MemberSelectActivity);
            // Backing out of the member picker and then the list returns to the call screen, whose
            // cancel button ends the call; peers then get team notice 102 with reason 4 and the
            // app moves to the chat screen.
            AppLauncher.top().onBackPressed();
            AppLauncher.waitFor(MeetingPlistActivity.class, 2000).onBackPressed();
            AppLauncher.waitFor(AliMeetingDetail.class, 2000).findViewById(R.id.imgCancel).performClick();
            assertEquals(4, lina.nextTeamNotice(5002, 102).getIntValue("reason"));
            liuyang.nextTeamNotice(5002, 102);
            assertTrue(AppLauncher.waitFor(USerChatAct.class, 3000) instanceof USerChatAct);

            // invited to a group video call, zhangwei calls one who has not joined: to a video meeting
            String video = TestServers.start().state().createMeeting("1002", "", "").code;
            // This time lina's peer sends the start notice for a video meeting created on the
            // server by 1002, so the call screen opens with call type 7.
            lina.teamNotice(5002, 100, "{\"hasVideo\":1,\"meetingCode\":\"" + video + "\",\"userId\":\"1001,\"}");
            call = (AliMeetingDetail) AppLauncher.waitFor(AliMeetingDetail.class, 3000);
            assertEquals(7, call.getBeanCall().getCallType());
            liuyang.nextTeamNotice(5002, 100);
            list = open(call);
            // Calling a not-joined member from a video meeting sends hasVideo 1 along with the new
            // meeting's code.
            row(page(list, NotJoinMeetingFragment.class), "刘洋").findViewById(R.id.checkbox).performClick();
            invite = liuyang.nextUserNotice(111);
            assertEquals(video, invite.getString("meetingCode"));
            assertEquals(1, invite.getIntValue("hasVideo"));
        }
    }

    @Test
    public void pagesWhoseViewsAreMadeAgainListEachMemberOnce() {
        loginZhangwei();
        try (ImPeer lina = ImPeer.login("lina")) {
            AliMeetingDetail call = groupCall(R.id.delHistory, "李娜");
            String code = lina.nextTeamNotice(5002, 100).getString("meetingCode");
            assertTrue("joined", AppLauncher.until(() -> inMeeting(code, "1001"), 5000));
            lina.joinMeeting(code);
            assertTrue(AppLauncher.until(() -> AliViewBase.amsdkMeetingClients.size() == 2, 5000));
            MeetingPlistActivity list = open(call);
            // the pages' views are made again while the fragments stay, as a pager does with a page it let go
            FragmentManager fm = list.getSupportFragmentManager();
            // The fragments are copied into a separate list so the loops do not walk the manager's
            // own list while the transactions change it.
            List<Fragment> pages = new ArrayList<>(fm.getFragments());
            // Detaching every page destroys its view while the fragment stays, and attaching
            // builds the view again; commitNow runs each step at once, so all pages are detached
            // before any is attached.
            for (Fragment f : pages) fm.beginTransaction().detach(f).commitNow();
            for (Fragment f : pages) fm.beginTransaction().attach(f).commitNow();
            AppLauncher.waitFor(null, 300);
            assertEquals("[张伟, 李娜]", names(page(list, JoinMeetingFragment.class)).toString());
            // Each member must appear once after the rebuild, in the same order as before.
            assertEquals("[王芳, 刘洋, 陈静]", names(page(list, NotJoinMeetingFragment.class)).toString());
        }
    }

    static MeetingPlistActivity open(AliMeetingDetail call) {
        // The call screen's right icon opens the list; after the wait, the top activity is
        // returned as the list.
        call.findViewById(R.id.rightIcon).performClick();
        assertTrue(AppLauncher.waitFor(MeetingPlistActivity.class, 3000) instanceof MeetingPlistActivity);
        return (MeetingPlistActivity) AppLauncher.top();
    }

    /**
     * Returns the view of the first attached fragment of that class; if none is attached, the
     * AssertionError names the class.
     */
    static View page(MeetingPlistActivity list, Class<? extends Fragment> c) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f.getView();
        }
        throw new AssertionError(c + " not shown");
    }

    /**
     * Only the RecyclerView's current children are read, so rows scrolled out of view are not in
     * the result.
     */
    static List<String> names(View page) {
        List<String> l = new ArrayList<>();
        ViewGroup rows = page.findViewById(R.id.recyclerView);
        for (int k = 0; k < rows.getChildCount(); k++) {
            l.add(((TextView) rows.getChildAt(k).findViewById(R.id.name)).getText().toString());
        }
        return l;
    }

    /**
     * Matches a row by its exact name text; the failure message lists the names that were found.
     */
    static View row(View page, String name) {
        ViewGroup rows = page.findViewById(R.id.recyclerView);
        for (int k = 0; k < rows.getChildCount(); k++) {
            if (name.equals(((TextView) rows.getChildAt(k).findViewById(R.id.name)).getText().toString())) return rows.getChildAt(k);
        }
        throw new AssertionError(name + " not in " + names(page));
    }
}
