package sun.recover.ali.conference;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;
import stubs.server.ImServer;
import stubs.server.State;
import sun.recover.im.AppLauncher;
import sun.recover.im.TestServers;

/** The other party of a call in the tests: a second user on the IM socket, speaking the app's own protobuf classes. */
public final class ImPeer implements AutoCloseable {
    public final long id;
    private final Socket socket;
    private final OutputStream out;
    private final BlockingQueue<Object> notices = new LinkedBlockingQueue<>();
    private final List<JSONObject> statusEvents = new CopyOnWriteArrayList<>();
    private WebSocket meeting;
    private String memberUuid;

    private ImPeer(String user) throws IOException {
        TestServers.start();
        socket = new Socket("127.0.0.1", 8851);
        out = socket.getOutputStream();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        send(1, ImLogin.REQ_LOGIN.newBuilder().setUsername(user).setCheckCode("123456").setDeviceType(1).build().toByteArray());
        byte[] login = read(in, 2);
        id = ImLogin.RSP_LOGIN.parseFrom(login).getSelfId();
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    byte[][] f = frame(in);
                    int cmd = f[0][0] & 0xff | (f[0][1] & 0xff) << 8;
                    if (cmd == 1001) notices.add(ServerChatMsg.USER_NOTIFY.parseFrom(f[1]));
                    if (cmd == 2001) notices.add(ServerChatMsg.TEAM_NOTIFY.parseFrom(f[1]));
                }
            } catch (IOException closed) {
                // the test is over
            }
        }, "peer-" + user);
        t.setDaemon(true);
        t.start();
    }

    public static ImPeer login(String user) {
        try {
            return new ImPeer(user);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(int cmd, byte[] body) throws IOException {
        out.write(ImServer.frame(cmd, body));
        out.flush();
    }

    private static byte[][] frame(DataInputStream in) throws IOException {
        byte[] head = new byte[10];
        in.readFully(head);
        byte[] body = new byte[(head[6] & 0xff) | (head[7] & 0xff) << 8];
        in.readFully(body);
        return new byte[][]{{head[4], head[5]}, body};
    }

    private static byte[] read(DataInputStream in, int cmd) throws IOException {
        while (true) {
            byte[][] f = frame(in);
            if ((f[0][0] & 0xff | (f[0][1] & 0xff) << 8) == cmd) return f[1];
        }
    }

    /** Sends a user notice (cmd 1001) with the given JSON to a user. */
    public void notice(long to, long type, String json) {
        try {
            send(1001, ServerChatMsg.USER_NOTIFY.newBuilder().setMsgId(UUID.randomUUID().toString().toUpperCase())
                    .setJsonMsg(json).setSenderId(id).setRecerId(to).setNotifyType(type).build().toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a team notice (cmd 2001) with the given JSON to a group. */
    public void teamNotice(long group, long type, String json) {
        try {
            send(2001, ServerChatMsg.TEAM_NOTIFY.newBuilder().setMsgId(UUID.randomUUID().toString().toUpperCase())
                    .setJsonMsg(json).setSenderId(id).setRecerId(group).setNotifyType(type).build().toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next notice this user receives (USER_NOTIFY or TEAM_NOTIFY), running the app meanwhile; null if none. */
    public Object next(long ms) {
        Object[] got = new Object[1];
        AppLauncher.until(() -> (got[0] = notices.poll()) != null, ms);
        return got[0];
    }

    /** The JSON of the next notice, which must be a user notice of this type; the app runs meanwhile. */
    public JSONObject nextUserNotice(long type) {
        Object n = next(5000);
        if (!(n instanceof ServerChatMsg.USER_NOTIFY) || ((ServerChatMsg.USER_NOTIFY) n).getNotifyType() != type) {
            throw new AssertionError("expected user notice " + type + ", got " + n);
        }
        return JSON.parseObject(((ServerChatMsg.USER_NOTIFY) n).getJsonMsg());
    }

    /** The next notice, which must be a team notice of this type to this group. */
    public JSONObject nextTeamNotice(long group, long type) {
        Object n = next(5000);
        if (!(n instanceof ServerChatMsg.TEAM_NOTIFY) || ((ServerChatMsg.TEAM_NOTIFY) n).getNotifyType() != type
                || ((ServerChatMsg.TEAM_NOTIFY) n).getRecerId() != group) {
            throw new AssertionError("expected team notice " + type + " to " + group + ", got " + n);
        }
        return JSON.parseObject(((ServerChatMsg.TEAM_NOTIFY) n).getJsonMsg());
    }

    /**
     * Joins the meeting as this user's app does once it answers: the HTTP join, then the meeting's status channel
     * (register with the meeting token, start the status events), so the others see him come in.
     */
    public void joinMeeting(String code) {
        State state = TestServers.start().state();
        State.Member me = state.joinMeeting(String.valueOf(id), code, "");
        meeting = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://"
                + TestServers.start().meeting().domain() + "/aliyunmeeting/websocket/channelwithauth?memberUuid=" + me.memberUUID),
                new WebSocket.Listener() {
                    final StringBuilder text = new StringBuilder();

                    @Override
                    public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
                        text.append(data);
                        if (last) {
                            JSONObject f = JSON.parseObject(text.toString());
                            text.setLength(0);
                            if ("statusEvent".equals(f.getString("messageType"))) statusEvents.add(f.getJSONObject("body"));
                        }
                        ws.request(1);
                        return null;
                    }
                }).join();
        status("register", "{\"token\":\"" + me.token + "\"}");
        status("startstatusevent", "{}");
        memberUuid = me.memberUUID;
    }

    private void status(String type, String body) {
        meeting.sendText("{\"topic\":\"status\",\"messageType\":\"" + type + "\",\"requestId\":\""
                + UUID.randomUUID() + "\",\"body\":" + body + "}", true).join();
    }

    /** Whether the meeting has last told this member that his own microphone is muted (status event 3, not 4). */
    public boolean mutedInMeeting() {
        int last = 0;
        for (JSONObject e : statusEvents) {
            if (memberUuid.equals(e.getString("memberUUID")) && (e.getIntValue("eventId") == 3 || e.getIntValue("eventId") == 4)) {
                last = e.getIntValue("eventId");
            }
        }
        return last == 3;
    }

    @Override
    public void close() {
        if (meeting != null) meeting.abort();
        try {
            socket.close();
        } catch (IOException ignored) {
            // closed already
        }
    }
}
