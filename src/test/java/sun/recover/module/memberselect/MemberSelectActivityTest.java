/*
 * Tests immediate meetings started from the member picker, with the other users played by raw
 * sockets logged in to the stub IM server on port 8851. Each socket is kept in peers and closed
 * after the test. invite reads frames from a peer until a user notice of type 111 arrives, and
 * body handles the framing. openPicker logs in and opens the picker for one kind of meeting.
 * joined checks the server's meeting record and the BeanCall on the call screen, and inMeeting
 * checks the meeting signalling server. The cases pick people by department, search, group or a
 * ticked department, and accept an incoming invite.
 */
package sun.recover.module.memberselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ImServer;
import stubs.server.State;
import sun.recover.ali.conference.help.AliMeetingDetail;
import sun.recover.callvideo.BeanCall;
import sun.recover.im.AppCase;
import sun.recover.im.AppLauncher;
import sun.recover.im.AppTestRunner;
import sun.recover.im.MainActivity;
import sun.recover.im.R;
import sun.recover.im.TestServers;
import sun.recover.im.act.login.LoginPass;
import sun.recover.module.meeting.MeetingActivityTest;
import sun.subaux.im.LittleEndianBytes;

/**
 * An immediate meeting from the meetings app: colleagues picked by department, by search or by group are
 * invited (user notice 111) into the meeting the app creates and joins; an invited user joins it.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start has
public class MemberSelectActivityTest extends AppCase {
    /**
     * Filled by peer and emptied only by closePeers, so every socket a test opens is closed after
     * it, even when the test fails.
     */
    private final List<Socket> peers = new ArrayList<>();

    @After
    public void closePeers() throws IOException {
        for (Socket s : peers) s.close();
    }

    @Test
    public void passwordVideoMeetingInvitesTickedColleagues() throws Exception {
        // Peers connect before the picker opens, so each is logged in when the app sends its
        // invites.
        DataInputStream lina = peer("lina"), wangfang = peer("wangfang"), liuyang = peer("liuyang");
        Activity pick = openPicker(R.id.tvPassVideo);
        MeetingActivityTest.tap(pick, "研发部");
        MeetingActivityTest.tap(pick, "李娜");
        MeetingActivityTest.tap(pick, "移动组");
        ((EditText) pick.findViewById(R.id.inputValue)).setText("刘");
        AppLauncher.waitFor(null, 300);
        MeetingActivityTest.tap(pick, "刘洋");
        ((EditText) pick.findViewById(R.id.inputValue)).setText("");
        AppLauncher.waitFor(null, 300);
        assertTrue(AppLauncher.screen(pick), AppLauncher.screen(pick).contains("已选择:2人"));
        pick.findViewById(R.id.tvCreater).performClick();

        JSONObject toLina = invite(lina, 5000), toLiuyang = invite(liuyang, 5000);
        assertEquals(1, toLina.getIntValue("hasVideo"));
        // This meeting kind gets a six-character password, and the same value is stored on the
        // server's meeting.
        assertEquals(6, toLina.getString("password").length());
        assertEquals(toLina.getString("meetingCode"), toLiuyang.getString("meetingCode"));
        assertEquals("1004", toLiuyang.getString("userId"));
        // wangfang was listed but not ticked, so reading an invite for 300 ms must time out; fail
        // throws an AssertionError, which the catch does not swallow.
        try {
            fail("not ticked, yet invited: " + invite(wangfang, 300));
        } catch (SocketTimeoutException expected) {
        }
        State.Meeting m = TestServers.start().state().meetingByCode(toLina.getString("meetingCode"));
        assertEquals("1001", m.creatorId);
        assertEquals(toLina.getString("password"), m.password);
        // The call screen shows call type 5 for this password video meeting; the voice meeting
        // below shows 6 and an accepted invite shows 8.
        assertEquals(5, joined(m).getCallType());
        inMeeting(m);
    }

    @Test
    public void voiceMeetingWithGroupMember() throws Exception {
        DataInputStream chenjing = peer("chenjing");
        Activity pick = openPicker(R.id.tvVoice);
        MeetingActivityTest.tap(pick, "按群组选择");
        Activity groups = AppLauncher.waitFor(MemberExpSelectActivity.class, 3000);
        ExpandableListView list = groups.findViewById(R.id.expand);
        // The group screen's adapter is set only once its groups have loaded, hence the poll
        // before rows are looked up.
        assertTrue(AppLauncher.until(() -> list.getExpandableListAdapter() != null, 3000));
        View row = row(list, "陈静");
        // Clicking the row at its flat position ticks chenjing; the id argument is not used by the
        // test, so 0 is passed.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppLauncher.waitFor(null, 300);
        groups.findViewById(R.id.tvCreater).performClick();

        JSONObject toChenjing = invite(chenjing, 5000);
        assertEquals(0, toChenjing.getIntValue("hasVideo"));
        // A voice meeting sends the password key with an empty string.
        assertEquals("", toChenjing.getString("password"));
        State.Meeting m = TestServers.start().state().meetingByCode(toChenjing.getString("meetingCode"));
        assertEquals(6, joined(m).getCallType());
        inMeeting(m);
        // Creating from the group screen must also close the picker that opened it.
        assertTrue("the picker closed with the group screen", pick.isDestroyed());
    }

    @Test
    public void tickedDepartmentInvitesItsUsers() throws Exception {
        DataInputStream chenjing = peer("chenjing");
        Activity pick = openPicker(R.id.tvVoice);
        // Ticking a department's checkbox counts its single member and invites user 1005.
        MeetingActivityTest.click(row(pick.findViewById(R.id.listOrg), "市场部").findViewById(R.id.checkbox));
        assertTrue(AppLauncher.screen(pick), AppLauncher.screen(pick).contains("已选择:1人"));
        pick.findViewById(R.id.tvCreater).performClick();

        JSONObject toChenjing = invite(chenjing, 5000);
        assertEquals("1005", toChenjing.getString("userId"));
        assertEquals("1001", TestServers.start().state().meetingByCode(toChenjing.getString("meetingCode")).creatorId);
    }

    @Test
    public void invitedUserJoinsMeetingWithoutPassword() throws Exception {
        DataInputStream lina = peer("lina");
        AppLauncher.launch(LoginPass.class);
        assertTrue(AppLauncher.login("zhangwei", "123456") instanceof MainActivity);
        assertTrue(AppLauncher.until(() -> TestServers.start().im().isOnline("1001"), 3000));
        // Meeting created by 1002 with no password; the app is the one to be invited.
        State.Meeting m = TestServers.start().state().createMeeting("1002", "李娜的会议", "");
        // lina's app invites without a password key, as an invite into a meeting without one is sent
        ServerChatMsg.USER_NOTIFY n = ServerChatMsg.USER_NOTIFY.newBuilder().setMsgId("INV-" + m.code).setSenderId(1002)
                .setRecerId(1001).setNotifyType(111).setJsonMsg("{\"hasVideo\":0,\"meetingCode\":\"" + m.code + "\",\"userId\":\"1001\"}")
                .build();
        // The invite is pushed through the first peer's socket, lina's, framed with command 1001,
        // the same command invite reads user notices from.
        peers.get(0).getOutputStream().write(ImServer.frame(1001, n.toByteArray()));
        BeanCall call = joined(m);
        // A joined invite shows call type 8, with the inviter 1002 as objName and an empty
        // password.
        assertEquals(8, call.getCallType());
        assertEquals(1002L, call.getObjName());
        assertEquals("", call.getMeetingpass());
    }

    /** Logs in, opens the meetings app from the office tab and picks this kind of immediate meeting. */
    private static Activity openPicker(int kind) {
        // as the user grants them when the app asks at login
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // The permissions are granted before the meetings app opens.
        Activity meetings = MeetingActivityTest.openMeetings("zhangwei");
        meetings.findViewById(R.id.immediately_meet).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(kind).performClick();
        Activity pick = AppLauncher.waitFor(MemberSelectActivity.class, 3000);
        assertEquals(MemberSelectActivity.class, pick.getClass());
        return pick;
    }

    /** The app joined the meeting on the server and shows it on the call screen: answers the call. */
    private static BeanCall joined(State.Meeting m) {
        // The server's member map is polled for 1001 for up to 5 s. The call screen's intent must
        // then carry the bean under the activity's simple class name and the meeting's uuid under
        // meetingId.
        assertTrue("joined", AppLauncher.until(() -> m.members.containsKey("1001"), 5000));
        Activity call = AppLauncher.waitFor(AliMeetingDetail.class, 5000);
        assertTrue(AppLauncher.top() + "", call instanceof AliMeetingDetail);
        BeanCall bean = call.getIntent().getParcelableExtra(AliMeetingDetail.class.getSimpleName());
        assertEquals(m.code, bean.getMeetingCode());
        assertEquals(m.uuid, call.getIntent().getStringExtra("meetingId"));
        return bean;
    }

    /** The call screen's meeting SDK went on to join the meeting at the meeting signalling server. */
    private static void inMeeting(State.Meeting m) {
        // The member's memberUUID is what the signalling server lists, polled for up to 10 s
        // because the SDK joins after the call screen opens.
        String me = m.members.get("1001").memberUUID;
        assertTrue("in the meeting", AppLauncher.until(() -> TestServers.start().meeting().members(m.uuid).contains(me), 10000));
    }

    private static View row(ListView list, String name) {
        // The first row whose texts contain the name wins, so the name only has to be part of the
        // row's text.
        for (int k = 0; k < list.getChildCount(); k++) {
            if (AppLauncher.texts(list.getChildAt(k)).contains(name)) return list.getChildAt(k);
        }
        throw new AssertionError("no " + name + " in" + AppLauncher.texts(list));
    }

    /** Another user online, a plain socket speaking the IM protocol. */
    private DataInputStream peer(String name) throws IOException {
        // Connects to the stub IM server and logs in with command 1; the reply comes as command 2,
        // and result 0 means logged in.
        Socket s = new Socket("127.0.0.1", 8851);
        peers.add(s);
        s.getOutputStream().write(ImServer.frame(1, ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setUsername(name)
                .setCheckCode("123456").setAppType("android").build().toByteArray()));
        DataInputStream in = new DataInputStream(s.getInputStream());
        // The read timeout bounds readFully in body once a frame head has arrived.
        s.setSoTimeout(5000);
        assertEquals(0, ImLogin.RSP_LOGIN.parseFrom(body(in, 2)).getResult());
        return in;
    }

    /** The next meeting invite (user notice 111) this peer receives, within ms. */
    private static JSONObject invite(DataInputStream in, int ms) throws IOException {
        while (true) {
            // body skips frames of other commands and this loop skips user notices of other types;
            // each pass gets the full ms again, so skipped notices stretch the total wait.
            ServerChatMsg.USER_NOTIFY n = ServerChatMsg.USER_NOTIFY.parseFrom(body(in, 1001, ms));
            if (n.getNotifyType() == 111) {
                assertEquals(1001L, n.getSenderId());
                return JSON.parseObject(n.getJsonMsg());
            }
        }
    }

    private static byte[] body(DataInputStream in, int cmd) throws IOException {
        return body(in, cmd, 5000);
    }

    private static byte[] body(DataInputStream in, int cmd, int ms) throws IOException {
        // A frame head is 10 bytes: bytes 4 to 5 hold the command and bytes 6 to 7 hold the body
        // length, both little endian; length bytes 0x34 0x12 give 0x1234, 4660 bytes.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // available() is polled in 100 ms steps instead of blocking, so the deadline can throw
            // SocketTimeoutException; once a head is there, no deadline applies.
            if (in.available() < 10) {
                if (System.currentTimeMillis() > end) throw new SocketTimeoutException("no frame " + cmd);
                AppLauncher.waitFor(null, 100);
                continue;
            }
            byte[] head = new byte[10];
            in.readFully(head);
            // & 0xFFFF reads the length as unsigned, so a body over 32767 bytes does not give a
            // negative array size.
            byte[] body = new byte[LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 6, 8)) & 0xFFFF];
            in.readFully(body);
            // A frame of another command has already been read in full, so dropping it leaves the
            // stream at the next head.
            if (LittleEndianBytes.lBytesToShort(Arrays.copyOfRange(head, 4, 6)) == (short) cmd) return body;
        }
    }

    private static void fail(String m) {
        // Throws AssertionError, which is not a SocketTimeoutException, so the catch in the first
        // test lets it through.
        throw new AssertionError(m);
    }
}
