/*
 * Robolectric tests drive the app as zhangwei (1001) through the group screens, while other users
 * log in over raw sockets through peer and their streams are read with notice and next to check
 * what the server relays to them. The shared State of the test servers is used to confirm
 * membership and names on the server side. It is also used to create, rename or shrink groups
 * directly, without the app. Every socket opened goes into peers, and send writes through the most
 * recent one, so a test must call peer before send. After each test, dropTestGroups closes the
 * sockets and has every member quit each group of 1005 and 1001 other than 5001 and 5002.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ImServer;
import stubs.server.State;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.act.DelRoomUser;
import sun.recover.im.act.GroupListAct;
import sun.recover.im.act.ModifyName;
import sun.recover.im.act.USerInfoActB;
import sun.recover.im.act.creatergroup.CreaterImOrg;
import sun.recover.im.chat.groupnotify.GroupNotify;
import sun.recover.im.chat.groupnotify.NotifyBean;
import sun.recover.im.db.BeanGroup;
import sun.recover.im.db.MsgChat;
import sun.recover.im.TestServers;
import sun.subaux.im.LittleEndianBytes;

import static sun.recover.im.fragment.SunFriendFragTest.contactsTab;
import static sun.recover.im.fragment.SunFriendFragTest.find;
import static sun.recover.im.fragment.SunFriendFragTest.tap;

/**
 * Groups as zhangwei (1001), the other members online as plain IM clients: create a group from picked
 * colleagues, invite, remove (owner), rename, mute and pin (group and single chat), leave.
 */
@RunWith(AppTestRunner.class)
public class GroupSetTest extends AppCase {
    /**
     * Server-side data of the running test servers; tests read group members, lists and names from
     * it and change groups through it directly.
     */
    private final State state = TestServers.start().state();
    /**
     * Sockets opened by peer, in order of opening; send uses the last one and dropTestGroups
     * closes them all.
     */
    private final List<Socket> peers = new ArrayList<>();

    /** The groups made here go again (all their members quit), so the other tests see the start data. */
    @After
    public void dropTestGroups() throws IOException {
        // Sockets close first, then the groups of 1005 and 1001 (the users that these tests make
        // groups for) are dropped; each list is copied to an array so that the quits in groupGone
        // cannot change what is being iterated.
        for (Socket s : peers) s.close();
        for (Object o : state.groupList("1005").toArray(new Object[0])) groupGone(o);
        for (Object o : state.groupList("1001").toArray(new Object[0])) groupGone(o);
    }

    /**
     * Each entry is a JSON object whose group.pk is read as a string and parsed to the long id.
     */
    private void groupGone(Object o) {
        long pk = Long.parseLong(((com.alibaba.fastjson.JSONObject) o).getJSONObject("group").getString("pk"));
        // 5001 and 5002 belong to the start data and are left as they are.
        if (pk == 5001 || pk == 5002) return;
        for (String u : state.groupMembers(pk)) state.quit(u, pk);
    }

    /**
     * The owner path: create from the org picker, check server and peers, invite through the add
     * tile, then remove through the remove tile.
     */
    @Test
    public void ownerCreatesInvitesAndRemoves() throws IOException {
        // All three peers log in before the app acts, so each is online when its group notice is
        // sent; send is not used in this test.
        DataInputStream lina = peer("lina"), liuyang = peer("liuyang"), chenjing = peer("chenjing");
        contactsTab();
        Activity main = AppLauncher.top();
        // The header's right button opens a popup, and popup() reaches into the newest popup
        // window for its create-group item.
        main.findViewById(R.id.img_right).performClick();
        popup().findViewById(R.id.menu_createTeam).performClick();
        Activity pick = AppLauncher.waitFor(CreaterImOrg.class, 3000);
        // Opening 研发部 shows 李娜; opening 移动组 then replaces the list with that group's members,
        // which the next wait checks by 李娜 being gone.
        tap(pick, "研发部");
        assertTrue(AppLauncher.until(() -> find(pick, "李娜") != null, 3000));
        tap(pick, "李娜");
        tap(pick, "移动组");
        assertTrue("only 移动组's members", AppLauncher.until(() -> find(pick, "刘洋") != null && find(pick, "李娜") == null, 3000));
        tap(pick, "刘洋");
        AppLauncher.waitFor(null, 200);
        TextView create = pick.findViewById(R.id.tvCreater);
        // After the short wait the confirm button counts the picks: 李娜 and 刘洋 give 确定(2).
        assertEquals("确定(2)", create.getText().toString());
        create.performClick();

        Activity chat = AppLauncher.waitFor(USerChatAct.class, 5000);
        // The chat that opens after creation carries the new group's id, used as pk for every
        // server check below.
        long pk = ((USerChatAct) chat).getuSer().getId();
        assertTrue(((USerChatAct) chat).getuSer().isRroup());
        // Members come back in id order, so lina is 1002 and liuyang 1004; the owner is stored
        // locally as 1001.
        assertEquals(Arrays.asList("1001", "1002", "1004"), state.groupMembers(pk));
        assertEquals("1001", BeanGroup.getDbBeanGroup("" + pk).getMasterId());
        // With no name given, the group is named by joining the picked names with a comma.
        assertEquals("李娜,刘洋", state.groupInfo(pk).getString("name"));
        // the members get the group: a notice naming those added, in the form the receivers read
        assertEquals("李娜,刘洋", addedNames(notice(lina, pk, 1)));

        // invite through the "+" tile of the group settings
        chat.findViewById(R.id.menuRight).performClick();
        Activity set = AppLauncher.waitFor(GroupSet.class, 3000);
        GridView grid = set.findViewById(R.id.gridview);
        // The grid holds one tile per member plus an add and a remove tile, so with 3 members
        // index 3 is the add tile.
        assertTrue("3 members, add, remove", AppLauncher.until(() -> grid.getChildCount() == 5, 5000));
        grid.getChildAt(3).findViewById(R.id.img).performClick();
        Activity invite = AppLauncher.waitFor(CreaterImOrg.class, 3000);
        ((EditText) invite.findViewById(R.id.inputValue)).setText("陈");
        // Typing 陈 into the search field filters the picker, so 陈静 appears without browsing
        // departments.
        assertTrue(AppLauncher.until(() -> find(invite, "陈静") != null, 3000));
        tap(invite, "陈静");
        AppLauncher.waitFor(null, 200);
        TextView confirm = invite.findViewById(R.id.tvCreater);
        assertEquals("确定(1)", confirm.getText().toString());
        confirm.performClick();
        // 1005 is 陈静's id; she then receives a type-1 notice naming only herself.
        assertTrue(AppLauncher.until(() -> state.groupMembers(pk).contains("1005"), 5000));
        assertEquals("陈静", addedNames(notice(chenjing, pk, 1)));
        // A chat screen is on top again after the invite and is looked up afresh for the next
        // step.
        Activity chat2 = AppLauncher.waitFor(USerChatAct.class, 3000);

        // the owner removes 刘洋 through the "-" tile: he loses the group
        chat2.findViewById(R.id.menuRight).performClick();
        Activity set2 = AppLauncher.waitFor(GroupSet.class, 3000);
        GridView grid2 = set2.findViewById(R.id.gridview);
        // 4 members plus add and remove give 6 tiles, so index 5 is the remove tile, which the
        // owner gets.
        assertTrue(AppLauncher.until(() -> grid2.getChildCount() == 6, 5000));
        grid2.getChildAt(5).findViewById(R.id.img).performClick();
        Activity del = AppLauncher.waitFor(DelRoomUser.class, 3000);
        assertTrue(AppLauncher.until(() -> find(del, "刘洋") != null, 3000));
        tap(del, "刘洋");
        AppLauncher.waitFor(null, 200);
        // The header button confirms the picks, and the popup's delHistory item confirms the
        // removal.
        del.findViewById(R.id.head_tvBeizhu).performClick();
        popup().findViewById(R.id.delHistory).performClick();
        assertTrue(AppLauncher.until(() -> !state.groupMembers(pk).contains("1004"), 5000));
        // Type 2 is the removal notice; its JSON userId lists the removed ids, here [1004].
        NotifyBean removed = JSON.parseObject(notice(liuyang, pk, 2).getJsonMsg(), NotifyBean.class);
        assertEquals("[1004]", removed.getUserId());
        // Each of 1004's group entries is searched as text for the quoted pk; none may remain.
        assertEquals(0, state.groupList("1004").stream().filter(o -> o.toString().contains("\"" + pk + "\"")).count());
    }

    /**
     * The worker is held while the remove list opens, so the members load while the UI thread is
     * busy; the list view must match its adapter's count throughout.
     */
    @Test
    public void membersLoadedWhileTheUiThreadIsBusyReachTheRemoveListOnIt() {
        contactsTab().findViewById(R.id.tvGroup).performClick();
        Activity groups = AppLauncher.waitFor(GroupListAct.class, 3000);
        assertTrue(AppLauncher.until(() -> find(groups, "全体员工") != null, 3000));
        tap(groups, "全体员工");
        AppLauncher.waitFor(USerChatAct.class, 3000).findViewById(R.id.menuRight).performClick();
        GridView grid = AppLauncher.waitFor(GroupSet.class, 3000).findViewById(R.id.gridview);
        // 全体员工 has 5 members, so with add and remove there are 7 tiles and index 6 is the remove
        // tile.
        assertTrue("5 members, add, remove", AppLauncher.until(() -> grid.getChildCount() == 7, 5000));
        // holdWorker answers a Runnable that lets the worker go; it runs only once DelRoomUser is
        // up.
        Runnable release = AppLauncher.holdWorker();
        grid.getChildAt(6).findViewById(R.id.img).performClick();
        ListView rows = AppLauncher.waitFor(DelRoomUser.class, 3000).findViewById(R.id.listUser);
        release.run();
        assertTrue("the list view is told of each change of its list", AppLauncher.throughoutBusy(() -> rows.getCount() == rows.getAdapter().getCount(), 2000));
        // Once loaded, the remove list lays out 5 rows.
        assertTrue(AppLauncher.until(() -> rows.getChildCount() == 5, 3000));
    }

    @Test
    public void memberRenamesMutesPinsAndLeaves() throws IOException {
        // The group is made on the server with 1005 as owner and 1001 as member, so zhangwei is
        // only a member here.
        long pk = Long.parseLong(state.createGroup("1005", "项目群", Arrays.asList("1001")).getString("pk"));
        // 陈静 is the last peer opened, so the following sends go out as her.
        DataInputStream chenjing = peer("chenjing");
        View tab = contactsTab();
        // 陈静 writes to the group and to zhangwei: both conversations are in the list
        send(2000, ServerChatMsg.TEAM_MSG.newBuilder().setMsgId("G-" + pk).setMsgType(0).setSenderId(1005).setTeamId(pk)
                .setMsg(ServerChatMsg.Text_MSG.newBuilder().setContext("开会").build().toByteString()).build().toByteArray());
        // Ids are built from pk, e.g. pk 7000 gives G-7000 and P-7000, so each run's group gets
        // its own message ids.
        send(1000, ServerChatMsg.PERSONAGE_MSG.newBuilder().setMsgId("P-" + pk).setMsgType(0).setSenderId(1005).setRecverId(1001)
                .setMsg(ServerChatMsg.Text_MSG.newBuilder().setContext("在吗").build().toByteString()).build().toByteArray());
        // Both conversations are keyed in MsgChat: the group by its pk, the 1:1 by 1005.
        assertTrue(AppLauncher.until(() -> MsgChat.getMsgChatId("" + pk) != null && MsgChat.getMsgChatId("1005") != null, 5000));

        tab.findViewById(R.id.tvGroup).performClick();
        Activity groups = AppLauncher.waitFor(GroupListAct.class, 3000);
        assertTrue(AppLauncher.until(() -> find(groups, "项目群") != null, 3000));
        tap(groups, "项目群");
        Activity chat = AppLauncher.waitFor(USerChatAct.class, 3000);
        chat.findViewById(R.id.menuRight).performClick();
        Activity set = AppLauncher.waitFor(GroupSet.class, 3000);
        GridView grid = set.findViewById(R.id.gridview);
        // Without owner rights the grid shows 2 members and the add tile only: 3 children.
        assertTrue("2 members and add, no remove for a member", AppLauncher.until(() -> grid.getChildCount() == 3, 5000));

        // Each switch is tapped once and its flag read at once without a wait, so the flags must
        // be stored during the click.
        set.findViewById(R.id.msgdisturb).performClick();
        set.findViewById(R.id.msgTop).performClick();
        assertTrue(MsgChat.getMsgChatId("" + pk).isNoDisturb());
        assertTrue(MsgChat.getMsgChatId("" + pk).isStick());

        // rename: past 30 GBK bytes the input is cut back, then the new name is saved
        set.findViewById(R.id.modifyName).performClick();
        Activity rename = AppLauncher.waitFor(ModifyName.class, 3000);
        EditText name = rename.findViewById(R.id.edtName);
        assertEquals("项目群", name.getText().toString());
        name.setText("");
        // 16 characters are appended one by one; each is 2 GBK bytes, so the 16th would give 32
        // bytes, over 30, and is cut back, leaving 15.
        for (char c : "一二三四五六七八九十甲乙丙丁戊己".toCharArray()) name.append(String.valueOf(c));
        assertEquals("一二三四五六七八九十甲乙丙丁戊", name.getText().toString());
        assertTrue(toast("你输入的字符已超出限制字符30"));
        name.setText("新项目群");
        // The header button saves the new name.
        rename.findViewById(R.id.head_tvBeizhu).performClick();
        assertTrue(AppLauncher.until(() -> "新项目群".equals(BeanGroup.getDbBeanGroup("" + pk).getName()), 5000));
        // The new name is checked on the server and by 陈静, as a type-4 notice whose jsonMsg is the
        // bare name.
        assertEquals("新项目群", state.groupInfo(pk).getString("name"));
        assertEquals("新项目群", notice(chenjing, pk, 4).getJsonMsg());
        // Saving closes the rename screen, leaving the group settings on top.
        assertTrue(AppLauncher.until(() -> AppLauncher.top() == set, 3000));

        // single chat settings, reached from the member's tile: profile -> send message -> settings
        ((View) find(grid, "陈静").getParent()).findViewById(R.id.img).performClick();
        // The tile found by the name text opens the member's profile; its send button opens the
        // 1:1 chat, whose settings are USerSet.
        Activity profile = AppLauncher.waitFor(USerInfoActB.class, 3000);
        profile.findViewById(R.id.tvMsgSend).performClick();
        Activity single = AppLauncher.waitFor(USerChatAct.class, 3000);
        single.findViewById(R.id.menuRight).performClick();
        Activity userSet = AppLauncher.waitFor(USerSet.class, 3000);
        userSet.findViewById(R.id.msgdisturb).performClick();
        userSet.findViewById(R.id.msgTop).performClick();
        assertTrue(MsgChat.getMsgChatId("1005").isNoDisturb());
        assertTrue(MsgChat.getMsgChatId("1005").isStick());
        // Three backs close USerSet, the 1:1 chat and the profile, returning to the group
        // settings.
        userSet.onBackPressed();
        single.onBackPressed();
        profile.onBackPressed();
        assertTrue(AppLauncher.until(() -> AppLauncher.top() == set, 3000));

        // leave: the group and its conversation are gone, here and on the server
        set.findViewById(R.id.getoffroom).performClick();
        // The popup's delHistory item confirms leaving.
        popup().findViewById(R.id.delHistory).performClick();
        assertTrue(AppLauncher.until(() -> BeanGroup.getDbBeanGroup("" + pk) == null, 5000));
        assertFalse(state.groupMembers(pk).contains("1001"));
        // The conversation is not deleted but marked failed.
        assertTrue(AppLauncher.until(() -> MsgChat.getMsgChatId("" + pk).isFail(), 3000));
        assertTrue(toast("你已成功退群"));
        assertTrue(set.isFinishing());
    }

    /** The receiving side: a group made by another member shows up with its name, and goes when he removes me. */
    @Test
    public void memberGetsTheGroupAndLosesIt() throws IOException {
        // 1005 owns the new group and zhangwei is its member from the start, as if another user
        // had made it.
        long pk = Long.parseLong(state.createGroup("1005", "新群", Arrays.asList("1001")).getString("pk"));
        // The stream goes unread; the peer is only opened so that send writes as 陈静.
        peer("chenjing");
        View tab = contactsTab();
        // what the creator's app sends (see ownerCreatesInvitesAndRemoves)
        send(2001, ServerChatMsg.TEAM_NOTIFY.newBuilder().setMsgId("N-" + pk).setRecerId(pk).setNotifyType(1)
                .setJsonMsg(new NotifyBean("[1001]").toJson()).build().toByteArray());
        // A type-1 notice listing [1001] adds zhangwei, and the row text names inviter and
        // invitee.
        assertTrue("the conversation", AppLauncher.until(() -> MsgChat.getMsgChatId("" + pk) != null, 5000));
        assertEquals("陈静邀请张伟加入群聊", MsgChat.getMsgChatId("" + pk).getMsg());
        // The group record is fetched by the app, and its name must show on the top screen.
        assertTrue("its name, fetched", AppLauncher.until(() -> BeanGroup.getDbBeanGroup("" + pk) != null
                && find(AppLauncher.top(), "新群") != null, 5000));

        // renamed by him (see memberRenamesMutesPinsAndLeaves): listed once, under the new name
        state.rename("1005", pk, "项目周会");
        // The server is renamed first, so the name the app fetches agrees with the type-4 notice.
        send(2001, ServerChatMsg.TEAM_NOTIFY.newBuilder().setMsgId("R-" + pk).setRecerId(pk).setNotifyType(4)
                .setJsonMsg("项目周会").build().toByteArray());
        assertTrue(AppLauncher.until(() -> find(AppLauncher.top(), "项目周会") != null, 5000));
        tab.findViewById(R.id.tvGroup).performClick();
        Activity groups = AppLauncher.waitFor(GroupListAct.class, 3000);
        ListView rows = groups.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // Every adapter item with this pk is collected, so a duplicate row or the old name makes
        // the list differ.
        for (int k = 0; k < rows.getAdapter().getCount(); k++) {
            BeanGroup g = (BeanGroup) rows.getAdapter().getItem(k);
            if (g.getPk().equals("" + pk)) names.add(g.getName());
        }
        assertEquals(Arrays.asList("项目周会"), names);
        groups.onBackPressed();
        AppLauncher.waitFor(MainActivity.class, 2000);

        // The server drops 1001 first, then a type-2 notice listing [1001] tells the app.
        state.removeMembers("1005", pk, Arrays.asList("1001"));
        send(2001, ServerChatMsg.TEAM_NOTIFY.newBuilder().setMsgId("D-" + pk).setRecerId(pk).setNotifyType(2)
                .setJsonMsg(new NotifyBean("[1001]").toJson()).build().toByteArray());
        assertTrue(AppLauncher.until(() -> BeanGroup.getDbBeanGroup("" + pk) == null, 5000));
        assertTrue(AppLauncher.until(() -> MsgChat.getMsgChatId("" + pk).isFail(), 3000));
        // The group's old name must vanish from the screen on top.
        assertTrue(AppLauncher.until(() -> find(AppLauncher.top(), "新群") == null, 3000));
    }

    private static boolean toast(String text) {
        // Polls the newest toast text for up to 2 seconds.
        return AppLauncher.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 2000);
    }

    private static View popup() {
        // The newest popup window of the application, as opened by the last menu button tapped.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String addedNames(ServerChatMsg.TEAM_NOTIFY n) {
        // The notice's JSON becomes a NotifyBean, and its userId list is turned into names the way
        // GroupNotify builds them for receivers.
        return GroupNotify.getMsgString(JSON.parseObject(n.getJsonMsg(), NotifyBean.class).getUserId());
    }

    /** Another user logged in over a plain IM socket. */
    private DataInputStream peer(String name) throws IOException {
        // Connects to the IM server port that ChatPeer also uses.
        Socket s = new Socket("127.0.0.1", 8851);
        // Reads give up after 8 seconds instead of blocking a test forever.
        s.setSoTimeout(8000);
        // The socket is kept before login, so dropTestGroups closes it even if the login fails.
        peers.add(s);
        s.getOutputStream().write(ImServer.frame(1, ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setMethod(0)
                .setUsername(name).setCheckCode("123456").setAppType("android").build().toByteArray()));
        DataInputStream in = new DataInputStream(s.getInputStream());
        // Command 2 answers the login; result 0 is required.
        assertEquals(0, ImLogin.RSP_LOGIN.parseFrom(next(in, 2)).getResult());
        return in;
    }

    private void send(int cmd, byte[] body) throws IOException {
        // Writes as the most recently opened peer.
        peers.get(peers.size() - 1).getOutputStream().write(ImServer.frame(cmd, body));
    }

    /** The next team notice of this type for this group that the peer gets (all else is skipped). */
    private static ServerChatMsg.TEAM_NOTIFY notice(DataInputStream in, long pk, int type) throws IOException {
        // Skips command-2001 frames for other groups or types; each read waits at most the socket
        // timeout.
        while (true) {
            ServerChatMsg.TEAM_NOTIFY n = ServerChatMsg.TEAM_NOTIFY.parseFrom(next(in, 2001));
            if (n.getRecerId() == pk && n.getNotifyType() == type) return n;
        }
    }

    /**
     * A frame is a 10-byte header then a body: bytes 4–5 hold the command and 6–7 the body length,
     * little-endian.
     */
    private static byte[] next(DataInputStream in, int cmd) throws IOException {
        while (true) {
            byte[] head = new byte[10];
            in.readFully(head);
            // Masking with 0xFFFF reads the length unsigned, e.g. bytes 0x10, 0x80 give 32784
            // rather than a negative size.
            byte[] body = new byte[LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 6, 8)) & 0xFFFF];
            in.readFully(body);
            // The command is compared as a short, so 2001 matches its two header bytes; other
            // frames are read fully and dropped.
            if (LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 4, 6)) == (short) cmd) return body;
        }
    }
}
