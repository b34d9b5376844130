/*
 * Exercises the contacts tab by finding views through their exact text and clicking them.
 * contactsTab logs a user in, waits until the local USer table holds five rows, selects the tab at
 * index 1 and returns the SunFriendFrag's root view, and both tests start from it. find walks a
 * view tree depth first and returns the first visible TextView with equal text; tap climbs from
 * that view to the nearest clickable ancestor before clicking. AppLauncher.until polls a condition
 * and waitFor(null, ms) pauses, because lists, searches and screen starts finish after the call
 * that triggers them returns.
 */
package sun.recover.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.act.ImOrg;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.db.USer;
import sun.subaux.sqlite.SQLiteUtils;

/** The contacts tab: company -> departments -> members -> profile -> chat, and the colleague search. */
@RunWith(AppTestRunner.class)
public class SunFriendFragTest extends AppCase {
    @Test
    public void companyTreeToColleagueProfileToChat() {
        View tab = contactsTab();
        tap(tab, "研发部");
        Activity org = AppLauncher.waitFor(ImOrg.class, 3000);
        // An instanceof test is false for null as well, so this fails both when no screen came up
        // and when a different one did.
        assertTrue(org instanceof ImOrg);
        // Waiting for both a sub-department and a direct member means the department's tree has
        // loaded before its search is used.
        assertTrue(AppLauncher.until(() -> find(org, "移动组") != null && find(org, "李娜") != null, 3000));

        // the org screen's own search, one word after another
        EditText box = org.findViewById(R.id.inputValue);
        // Each pair is a query and the one member it must return; the adapter count of 1 rules out
        // extra matches.
        for (String[] c : new String[][] {{"李", "李娜"}, {"王", "王芳"}}) {
            box.setText(c[0]);
            AppLauncher.waitFor(null, 300);
            assertEquals(1, ((android.widget.ListView) org.findViewById(R.id.searchUser)).getAdapter().getCount());
            assertNotNull(find(org.findViewById(R.id.searchUser), c[1]));
        }
        // The query is cleared and given time to apply before the tree is tapped, since tap
        // asserts that a visible view shows the text.
        box.setText("");
        AppLauncher.waitFor(null, 300);

        tap(org, "移动组");
        // Requiring the parent's member to be gone shows the list was replaced by the
        // sub-department's members, not extended.
        assertTrue("members of 移动组", AppLauncher.until(() -> find(org, "王芳") != null && find(org, "李娜") == null, 3000));
        // A 600 ms gap exceeds the half-second window in which, as the meetings test notes,
        // screens ignore a repeated click.
        AppLauncher.waitFor(null, 600);
        // find returns the first visible match in depth-first order, so this relies on the
        // breadcrumb coming before any list entry with the same text.
        tap(org, "研发部"); // the breadcrumb back up
        assertTrue("back on 研发部", AppLauncher.until(() -> find(org, "李娜") != null && find(org, "王芳") == null, 3000));
        tap(org, "移动组");
        assertTrue(AppLauncher.until(() -> find(org, "王芳") != null, 3000));

        tap(org, "王芳");
        Activity profile = AppLauncher.waitFor(USerInfoAct.class, 3000);
        assertTrue(profile instanceof USerInfoAct);
        // Each profile field reads as its label, three spaces, then the value.
        assertEquals("邮箱   wangfang@company.example", text(profile, R.id.tvEmail));
        assertEquals("工号   A003", text(profile, R.id.tvJobNumber));
        assertEquals("电话   13800000003", text(profile, R.id.tvPhone));

        profile.findViewById(R.id.tvMsgSend).performClick();
        Activity chat = AppLauncher.waitFor(USerChatAct.class, 3000);
        assertTrue(chat instanceof USerChatAct);
        // The chat is bound to the tapped member's id 1003, not to the logged-in user.
        assertEquals(1003L, ((USerChatAct) chat).getuSer().getId());
        assertEquals("王芳", ((TextView) chat.findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void searchFindsColleaguesByNameMailJobNumberOrPhone() {
        View tab = contactsTab();
        EditText box = tab.findViewById(R.id.inputValue);
        RecyclerView results = tab.findViewById(R.id.searchList);
        // The queries cover the four searchable fields, name, mail, job number and phone, each
        // expected to yield exactly one row.
        String[][] cases = {{"王芳", "王芳"}, {"lina@company.example", "李娜"}, {"A004", "刘洋"}, {"13800000005", "陈静"}};
        for (String[] c : cases) {
            box.setText(c[0]);
            AppLauncher.waitFor(null, 300);
            assertEquals(c[0], View.VISIBLE, results.getVisibility());
            assertEquals(c[0], 1, results.getAdapter().getItemCount());
            assertNotNull(c[0], find(results, c[1]));
        }
        box.setText("赵六"); // nobody: an empty list, not the last results
        AppLauncher.waitFor(null, 300);
        assertEquals(0, results.getAdapter().getItemCount());
        assertNull(find(results, "陈静"));
        box.setText("");
        AppLauncher.waitFor(null, 300);
        // An empty query hides the result list and shows the regular content again.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.contentLayout).getVisibility());

        box.setText("陈静");
        AppLauncher.waitFor(null, 300);
        // Rooting the search at the result list matters here: the box is an EditText, a TextView
        // subclass, and holds the same text.
        tap(results, "陈静");
        Activity profile = AppLauncher.waitFor(USerInfoAct.class, 3000);
        assertTrue(profile instanceof USerInfoAct);
        assertEquals("邮箱   chenjing@company.example", text(profile, R.id.tvEmail));
    }

    /** Logs zhangwei in, waits for the first sync and opens the contacts tab. */
    public static View contactsTab() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("zhangwei", "123456");
        assertTrue(main instanceof MainActivity);
        // Five stored USer rows mark the first directory sync as done; the null check covers a
        // query made before anything is stored, and the 10 s limit allows for the sync running
        // after login.
        assertTrue("directory synced", AppLauncher.until(() -> {
            java.util.List<USer> u = SQLiteUtils.qureyData(USer.class);
            return u != null && u.size() == 5;
        }, 10000));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View tab = null;
        // The last attached SunFriendFrag supplies the view; if none is attached, tab stays null.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SunFriendFrag) tab = f.getView();
        }
        View v = tab;
        // A company-level entry appearing means the company list has rendered.
        assertTrue("company list", AppLauncher.until(() -> find(v, "市场部") != null, 5000));
        return tab;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The visible view showing exactly this text. */
    public static View find(View v, String text) {
        // A hidden view ends the walk for its whole subtree, so nothing under a GONE or INVISIBLE
        // parent is returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matching is on the full text, so a view showing a longer string that contains the text
        // does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                View f = find(g.getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing the text, or the nearest clickable view around it, as a finger would. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }
}
