/*
 * Exercises the global search screen after a real login. Each test waits for the synced contacts
 * to reach the local database, opens search from the main screen, types into the search fragment's
 * input and polls the result lists until they settle. The first test checks the capped colleague
 * list with its "more" row, opening a result and the kept history. The second walks the contact
 * tab through each field that can match. The third has two peers send texts and checks that chat
 * records are grouped by chat.
 */
package sun.recover.im.act.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.ImPeer;
import sun.recover.im.R;
import sun.recover.im.act.USerInfoActB;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.USer;
import sun.subaux.sqlite.SQLiteUtils;

/** The global search finds colleagues, groups and chat records, keeps the searched words and opens "more". */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // the start's phone screen
public class SearchActTest extends AppCase {
    @Test
    public void findsColleaguesAndGroupsKeepsHistoryAndShowsMore() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("lina", "123456");
        // Search only makes sense once the sync has stored the five colleagues and two groups the
        // test server holds, so this allows up to ten seconds.
        assertTrue(AppLauncher.until(() -> USer.getAllUser() != null && USer.getAllUser().size() == 5
                && SQLiteUtils.qureyData(BeanGroup.class) != null && SQLiteUtils.qureyData(BeanGroup.class).size() == 2, 10000));
        List<USer> more = new ArrayList<>(); // three more colleagues named 王 besides 王芳
        for (String name : new String[]{"王强", "王磊", "王敏"}) {
            USer u = new USer();
            u.setUserId(String.valueOf(2000 + more.size()));
            u.setRealName(name);
            more.add(u);
        }
        // Written straight to the database after the sync, so four colleagues now contain 王: 王芳
        // from the sync and these three, with ids 2000 to 2002.
        SQLiteUtils.addDatalist(USer.class, more);

        main.findViewById(R.id.search).performClick();
        SearchAct search = (SearchAct) AppLauncher.waitFor(SearchAct.class, 2000);
        // Lets 300 ms pass so the search screen is ready before any text goes in.
        AppLauncher.waitFor(null, 300);
        type(search, "研发");
        ListView groups = search.findViewById(R.id.grouplist);
        // The lookup polls because results arrive after the text changes; 研发 must bring up the
        // group 研发部群.
        assertTrue(AppLauncher.until(() -> rows(groups).contains("研发部群"), 3000));

        type(search, "王");
        ListView friends = search.findViewById(R.id.friendlist);
        // Four colleagues match 王 and the list shows four rows, but one of those rows is the
        // expander, so only three people fit.
        assertTrue(AppLauncher.until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 4, 3000));
        String shown = rows(friends);
        assertTrue(shown, shown.contains("王芳") && !shown.contains("王敏")); // three people and the "more" row
        // Row 3 is the expander; after it is tapped, all four rows are people, now including 王敏.
        row(friends, 3).findViewById(R.id.mainonclick).performClick();
        assertTrue(AppLauncher.until(() -> friends.getAdapter().getCount() == 4 && rows(friends).contains("王敏"), 3000));

        row(friends, 0).findViewById(R.id.mainonclick).performClick(); // opens 王芳
        Activity profile = AppLauncher.waitFor(USerInfoActB.class, 2000);
        assertTrue(AppLauncher.screen(profile), AppLauncher.screen(profile).contains("王芳"));
        // Opening a profile also closes the search screen, so back from the profile lands on main
        // and search has to be opened again.
        assertTrue(search.isFinishing());

        profile.onBackPressed();
        AppLauncher.waitFor(null, 300);
        main.findViewById(R.id.search).performClick();
        SearchAct again = (SearchAct) AppLauncher.waitFor(SearchAct.class, 2000);
        FlowLayout chips = again.findViewById(R.id.flowLayout);
        // Of the words typed, only one is kept as a chip; the steps below show it is 王.
        assertEquals(1, chips.getChildCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.history).getVisibility());
        chips.getChildAt(0).performClick(); // the kept word searches again
        assertEquals("王", ((EditText) again.findViewById(R.id.serachFrament).findViewById(R.id.inputValue)).getText().toString());
        ListView friends2 = again.findViewById(R.id.friendlist);
        // The kept word both refills the input and runs the search again, so 王芳 comes back without
        // typing.
        assertTrue(AppLauncher.until(() -> friends2.getAdapter() != null && rows(friends2).contains("王芳"), 3000));
    }

    @Test
    public void contactTabMatchesNameJobNumberPhoneOrEmail() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("lina", "123456");
        assertTrue(AppLauncher.until(() -> USer.getAllUser() != null && USer.getAllUser().size() == 5, 10000));
        main.findViewById(R.id.search).performClick();
        SearchAct search = (SearchAct) AppLauncher.waitFor(SearchAct.class, 2000);
        ((TabLayout) search.findViewById(R.id.tablayout)).getTabAt(1).select(); // 联系人
        ListView friends = search.findViewById(R.id.friendlist);
        // Each pair is a query and the one person it must find alone: by name, job number, phone
        // and email.
        String[][] cases = {{"陈", "陈静"}, {"A003", "王芳"}, {"13800000004", "刘洋"}, {"lina@company.example", "李娜"}};
        for (String[] c : cases) {
            type(search, c[0]);
            assertTrue(c[0], AppLauncher.until(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1
                    && rows(friends).contains(c[1]), 3000));
        }
        type(search, "A00");
        assertTrue(AppLauncher.until(() -> friends.getAdapter().getCount() == 5, 3000)); // job numbers A001..A005
    }

    @Test
    public void chatRecordsShowOneRowAChat() throws Exception {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("lina", "123456");
        try (ImPeer wei = new ImPeer("zhangwei"); ImPeer fang = new ImPeer("wangfang")) {
            wei.text(1002, false, "明天十点开会");
            wei.text(1002, false, "季度报告已发");
            wei.text(1002, false, "明天见");
            fang.text(1002, false, "明天交报告");
            // Waits for the first peer's three texts under "1001" and for a list to exist under
            // "1003" before searching.
            assertTrue(AppLauncher.until(() -> DbMsg.getAllDbMsg("1001") != null && DbMsg.getAllDbMsg("1001").size() == 3
                    && DbMsg.getAllDbMsg("1003") != null, 5000));
        }
        main.findViewById(R.id.search).performClick();
        SearchAct search = (SearchAct) AppLauncher.waitFor(SearchAct.class, 2000);
        AppLauncher.waitFor(null, 300);
        type(search, "明天");
        ListView records = search.findViewById(R.id.msgList);
        // 明天 hits two of the first peer's three texts and the second peer's one text, yet only two
        // rows show: one per chat.
        assertTrue(AppLauncher.until(() -> records.getAdapter() != null && records.getChildCount() == 2, 3000));
        String shown = rows(records);
        // A chat with several hits shows a count, 2条相关消息, while a chat with one hit shows that
        // message itself.
        assertTrue(shown, shown.contains("张伟") && shown.contains("2条相关消息") && shown.contains("王芳") && shown.contains("明天交报告"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.msglayout).getVisibility());

        ((TabLayout) search.findViewById(R.id.tablayout)).getTabAt(3).select(); // 聊天记录
        // The chat records tab keeps the same two rows and hides the contact list.
        assertTrue(AppLauncher.until(() -> records.getChildCount() == 2, 3000));
        assertEquals(View.GONE, search.findViewById(R.id.friendlayout).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.msglayout).getVisibility());
    }

    private static void type(SearchAct search, String word) {
        ((EditText) search.findViewById(R.id.serachFrament).findViewById(R.id.inputValue)).setText(word);
    }

    private static View row(ListView list, int k) {
        return list.getChildAt(k);
    }

    /**
     * Reads the list's shown texts through AppLauncher, so an assertion can check what a row says
     * with contains.
     */
    private static String rows(ListView list) {
        return AppLauncher.texts(list);
    }
}
