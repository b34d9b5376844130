/*
 * Logs a user in, waits for both app lists the sync stores in SPFUtil and switches to the office
 * tab at index 2. It then taps the fixed meeting and approval buttons and items in the common and
 * system grids, checking the screen or toast each one leads to. back returns to the main screen
 * after each opened screen. The last step disables a stored app, sends the refresh event and
 * checks that the approval button then only shows a toast and stays on the main screen.
 */
package sun.recover.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sun.recover.bean.EventBean;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.rightfloat.ActOffice;
import sun.recover.im.web.ImWebView;
import sun.recover.module.examine.ExamineAct;
import sun.recover.module.meeting.MeetingActivity;
import sun.recover.utils.SPFUtil;

/** The office tab shows the synced apps and opens each kind of app where it belongs. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // the start's phone screen
public class SunOfficeFragTest extends AppCase {
    @Test
    public void officeTabOpensEachKindOfApp() {
        AppLauncher.launch(LoginPass.class);
        Activity main = AppLauncher.login("lina", "123456");
        // Both lists being non-null marks the app sync as done, which may take up to ten seconds.
        assertTrue(AppLauncher.until(() -> SPFUtil.getInstance().getSystemAppList() != null && SPFUtil.getInstance().getAllAppList() != null, 10000));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppLauncher.waitFor(null, 500);
        String shown = AppLauncher.texts(main.findViewById(R.id.officeTop));
        assertTrue(shown, shown.contains("会议") && shown.contains("审批"));

        main.findViewById(R.id.meeting).performClick(); // app "1000"
        assertTrue(AppLauncher.waitFor(MeetingActivity.class, 3000) instanceof MeetingActivity);
        back();
        main.findViewById(R.id.imgExamni).performClick(); // the approval app
        Activity examine = AppLauncher.waitFor(ExamineAct.class, 3000);
        assertEquals(4, ((TabLayout) examine.findViewById(R.id.tablayout)).getTabCount());
        back();

        GridView common = main.findViewById(R.id.officeCommen).findViewById(R.id.gridview);
        tapItem(common, "公司主页");
        Activity web = AppLauncher.waitFor(ImWebView.class, 3000);
        // The shadow WebView records the last URL loaded, which must be the app's configured
        // address.
        assertEquals("https://www.company.example/", shadowOf((WebView) web.findViewById(R.id.imWebView)).getLastLoadedUrl());
        back();
        tapItem(common, "考勤");
        // This item opens no screen, so its toast is the only effect to check.
        assertTrue(AppLauncher.until(() -> "原生应用".equals(ShadowToast.getTextOfLatestToast()), 1000));

        GridView system = main.findViewById(R.id.officeOther).findViewById(R.id.gridview);
        tapItem(system, "审批");
        Activity office = AppLauncher.waitFor(ActOffice.class, 3000);
        assertTrue(AppLauncher.screen(office), AppLauncher.screen(office).contains("审批"));
        GridView functions = office.findViewById(R.id.leftBaseView); // the app's functions from the server
        assertTrue(AppLauncher.until(() -> AppLauncher.texts(functions).contains("发起审批"), 3000));
        back();

        // the approval app withdrawn from this user: its top button only tells so
        List<MicroApp> apps = SPFUtil.getInstance().getAllAppList();
        // The second stored app is taken to be the approval app, and the edited list must be
        // written back for the app to see it.
        apps.get(1).setEnabled(0);
        SPFUtil.getInstance().setAllAppList(apps);
        EventBean.sendRefreshEvent("更新应用"); // as HttpApps does after a sync
        main.findViewById(R.id.imgExamni).performClick();
        assertTrue(AppLauncher.until(() -> "未获取到使用权限".equals(ShadowToast.getTextOfLatestToast()), 1000));
        assertTrue(AppLauncher.top() instanceof MainActivity);
    }

    private static void tapItem(GridView grid, String name) {
        // The wait's result is ignored, so an empty grid falls through to the AssertionError
        // below.
        AppLauncher.until(() -> grid.getChildCount() > 0, 2000);
        for (int k = 0; k < grid.getChildCount(); k++) {
            View cell = grid.getChildAt(k);
            if (AppLauncher.texts(cell).contains(name)) {
                // performItemClick runs the grid's item listener with the cell, its adapter
                // position and k as the id, as a tap would.
                grid.performItemClick(cell, grid.getPositionForView(cell), k);
                return;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    private static void back() {
        AppLauncher.top().onBackPressed();
        // Waiting for MainActivity keeps the next step from acting while the closed screen is
        // still on top.
        AppLauncher.waitFor(MainActivity.class, 2000);
    }
}
