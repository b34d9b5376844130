// Replacement for the app's backend (the real one cannot be had): the IM socket server (TCP, port 8851), in-memory,
// for running and testing the app here. Frames are a 10-byte little-endian header (int magic 0x416E4574, short
// command, short body length, short 0) and a protobuf-lite body (cn.jalderen.customsystem.ImLogin /
// ServerChatMsg). It logs users in against the data file (cmd 1 -> 2, with the tokens the HTTP side accepts),
// answers ping 6 with pong 7, relays 1:1 (1000) and group (2000) chat with a server timestamp (seconds) and an
// ack 501/502 to the sender, keeps chat for users who are offline (or have not sent their receipt yet) until they
// log in, relays user notices (1001) and fans out team notices (2001), sends cmd 5 to a connection whose user
// logged in elsewhere and answers any frame before login with cmd 32767 carrying error code 2.
package stubs.server;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;
import unnamed.ImCmd.IM_ERROR_CODE;
import unnamed.ImCmd.IM_MSG_CMD;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {

    public static final int MAGIC = 0x416E4574;
    /** The error command the client listens for (ImCmd's IM_CMD_ERROR is 3200, the client reads 32767). */
    public static final int CMD_ERROR = 32767;
    private static final int LOGIN = IM_MSG_CMD.IM_REQ_LOGIN_VALUE;
    private static final int LOGIN_RSP = IM_MSG_CMD.IM_RSP_LOGIN_VALUE;
    private static final int TAKE_OVER = IM_MSG_CMD.IM_BE_TAKE_OVER_VALUE;
    private static final int PING = IM_MSG_CMD.IM_PING_VALUE;
    private static final int PONG = IM_MSG_CMD.IM_PONG_VALUE;
    private static final int USER_ACK = IM_MSG_CMD.IM_PERSONAGE_MSG_ACK_VALUE;
    private static final int TEAM_ACK = IM_MSG_CMD.IM_TEAM_MSG_ACK_VALUE;
    private static final int USER_MSG = IM_MSG_CMD.IM_PERSONAGE_MSG_VALUE;
    private static final int USER_NOTIFY = IM_MSG_CMD.IM_NOTIFY_PERSONAGE_MSG_VALUE;
    private static final int TEAM_MSG = IM_MSG_CMD.IM_TEAM_MSG_VALUE;
    private static final int TEAM_NOTIFY = IM_MSG_CMD.IM_NOTIFY_TEAM_MSG_VALUE;
    /** Notice types from 100 on are call signalling: live only, never kept for later. */
    private static final long FIRST_CALL_NOTICE = 100;
    /** Logins at which a kept chat message is delivered again while its receipt is missing. */
    private static final int MAX_LOGINS = 3;

    /** A frame kept for a user until it is written (notices) or until his receipt arrives (chat). */
    private static final class Pending {
        final int cmd;
        final byte[] body;
        final boolean untilReceipt;
        int logins;

        Pending(int cmd, byte[] body, boolean untilReceipt) {
            this.cmd = cmd;
            this.body = body;
            this.untilReceipt = untilReceipt;
        }
    }

    private final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile String userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int cmd, byte[] body) {
            byte[] frame = frame(cmd, body);
            synchronized (this) {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[10];
                while (true) {
                    in.readFully(head);
                    int cmd = (head[4] & 0xff) | (head[5] & 0xff) << 8;
                    int len = (head[6] & 0xff) | (head[7] & 0xff) << 8;
                    byte[] body = new byte[len];
                    in.readFully(body);
                    try {
                        handle(this, cmd, body);
                    } catch (InvalidProtocolBufferException e) {
                        log("cmd " + cmd + " from " + who(this) + ": bad body (" + e.getMessage() + ")");
                    }
                }
            } catch (EOFException | SocketException e) {
                // peer closed
            } catch (IOException e) {
                log("connection error: " + e);
            } finally {
                close();
                connections.remove(this);
                String u = userId;
                if (u != null) {
                    synchronized (ImServer.this) {
                        if (online.get(u) == this) {
                            online.remove(u);
                        }
                    }
                    log("user " + u + " offline");
                }
            }
        }
    }

    private final State state;
    private final boolean quiet;
    private final Map<String, Conn> online = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Pending>> pending = new HashMap<>();
    private final Set<Conn> connections = java.util.Collections.synchronizedSet(new LinkedHashSet<>());
    private ServerSocket server;

    public ImServer(State state, boolean quiet) {
        this.state = state;
        this.quiet = quiet;
    }

    public void start(String bindHost, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(bindHost));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    connections.add(c);
                    Thread t = new Thread(c, "replacement-im-" + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        log("accept failed: " + e);
                    }
                }
            }
        }, "replacement-im-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (connections) {
            for (Conn c : new ArrayList<>(connections)) {
                c.close();
            }
        }
    }

    /** Whether a user has a logged-in connection now. */
    public synchronized boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    // ---------------------------------------------------------------- frames

    public static byte[] frame(int cmd, byte[] body) {
        int len = body == null ? 0 : body.length;
        byte[] f = new byte[10 + len];
        f[0] = (byte) MAGIC;
        f[1] = (byte) (MAGIC >>> 8);
        f[2] = (byte) (MAGIC >>> 16);
        f[3] = (byte) (MAGIC >>> 24);
        f[4] = (byte) cmd;
        f[5] = (byte) (cmd >>> 8);
        f[6] = (byte) len;
        f[7] = (byte) (len >>> 8);
        if (len > 0) {
            System.arraycopy(body, 0, f, 10, len);
        }
        return f;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private void handle(Conn c, int cmd, byte[] body) throws InvalidProtocolBufferException {
        if (cmd == LOGIN) {
            login(c, ImLogin.REQ_LOGIN.parseFrom(body));
            return;
        }
        String me = c.userId;
        if (me == null) {
            int code = IM_ERROR_CODE.NOT_LOGIN_VALUE;
            c.send(CMD_ERROR, new byte[]{(byte) code, (byte) (code >>> 8)});
            log("cmd " + cmd + " before login -> " + CMD_ERROR + " code " + code);
            return;
        }
        if (cmd == PING) {
            c.send(PONG, new byte[0]);
        } else if (cmd == USER_MSG) {
            userMessage(c, me, ServerChatMsg.PERSONAGE_MSG.parseFrom(body));
        } else if (cmd == TEAM_MSG) {
            teamMessage(c, me, ServerChatMsg.TEAM_MSG.parseFrom(body));
        } else if (cmd == USER_ACK) {
            ServerChatMsg.PERSONAGE_MSG_ACK a = ServerChatMsg.PERSONAGE_MSG_ACK.parseFrom(body);
            receipt(me, a.getMsgId());
        } else if (cmd == TEAM_ACK) {
            ServerChatMsg.TEAM_MSG_ACK a = ServerChatMsg.TEAM_MSG_ACK.parseFrom(body);
            receipt(me, a.getMsgId());
        } else if (cmd == USER_NOTIFY) {
            userNotice(me, ServerChatMsg.USER_NOTIFY.parseFrom(body));
        } else if (cmd == TEAM_NOTIFY) {
            teamNotice(me, ServerChatMsg.TEAM_NOTIFY.parseFrom(body));
        } else {
            log("cmd " + cmd + " from " + me + " not handled");
        }
    }

    private void login(Conn c, ImLogin.REQ_LOGIN req) {
        String userId = state.checkPassword(req.getUsername(), req.getCheckCode());
        if (userId == null) {
            c.send(LOGIN_RSP, ImLogin.RSP_LOGIN.newBuilder().setResult(1).setSelfId(0)
                    .setAccessToken("").setRefreshToken("").build().toByteArray());
            log("login '" + req.getUsername() + "' refused");
            return;
        }
        String[] tokens = state.issueTokens(userId);
        Conn older;
        synchronized (this) {
            if (c.userId != null && !c.userId.equals(userId) && online.get(c.userId) == c) {
                online.remove(c.userId);
            }
            older = online.put(userId, c);
            c.userId = userId;
        }
        if (older != null && older != c) {
            older.userId = null;
            older.send(TAKE_OVER, new byte[0]);
            older.close();
            log("user " + userId + ": older connection taken over (cmd " + TAKE_OVER + ")");
        }
        c.send(LOGIN_RSP, ImLogin.RSP_LOGIN.newBuilder().setResult(0).setSelfId(Long.parseLong(userId))
                .setAccessToken(tokens[0]).setRefreshToken(tokens[1]).build().toByteArray());
        log("login '" + req.getUsername() + "' -> user " + userId + " (device " + req.getDeviceType() + ")");
        deliverPending(userId, c);
    }

    private void userMessage(Conn c, String me, ServerChatMsg.PERSONAGE_MSG m) {
        String to = String.valueOf(m.getRecverId());
        if (!state.userExists(to)) {
            log("1:1 " + m.getMsgId() + " from " + me + " to unknown user " + to + ": dropped");
            return;
        }
        long ts = now();
        ServerChatMsg.PERSONAGE_MSG out = m.toBuilder().setSenderId(Long.parseLong(me)).setTimestamp(ts).build();
        c.send(USER_ACK, ServerChatMsg.PERSONAGE_MSG_ACK.newBuilder().setMsgId(m.getMsgId())
                .setSenderId(Long.parseLong(me)).setRecverId(m.getRecverId()).setTimestamp((int) ts).build().toByteArray());
        // The client sends no receipt for a recall (6) or a call record (9).
        boolean receipt = m.getMsgType() != 6 && m.getMsgType() != 9;
        // A recall carries the id of the message it recalls: kept beside it, not in its place.
        deliver(to, (m.getMsgType() == 6 ? "recall:" : "msg:") + m.getMsgId(), USER_MSG, out.toByteArray(), receipt, true);
        log("1:1 " + m.getMsgId() + " type " + m.getMsgType() + " " + me + " -> " + to);
    }

    private void teamMessage(Conn c, String me, ServerChatMsg.TEAM_MSG m) {
        long team = m.getTeamId();
        if (!state.isMember(team, me)) {
            log("group " + m.getMsgId() + " from " + me + " to group " + team + " he is not in: dropped");
            return;
        }
        long ts = now();
        ServerChatMsg.TEAM_MSG out = m.toBuilder().setSenderId(Long.parseLong(me)).setTimestamp(ts).build();
        c.send(TEAM_ACK, ServerChatMsg.TEAM_MSG_ACK.newBuilder().setMsgId(m.getMsgId()).setTeamId(team)
                .setSenderId(Long.parseLong(me)).setTimestamp((int) ts).build().toByteArray());
        boolean receipt = m.getMsgType() != 6;
        byte[] body = out.toByteArray();
        List<String> members = state.groupMembers(team);
        for (String u : members) {
            if (!u.equals(me)) {
                deliver(u, (m.getMsgType() == 6 ? "recall:" : "msg:") + m.getMsgId(), TEAM_MSG, body, receipt, true);
            }
        }
        log("group " + m.getMsgId() + " type " + m.getMsgType() + " " + me + " -> group " + team + " " + members);
    }

    private void userNotice(String me, ServerChatMsg.USER_NOTIFY n) {
        String to = String.valueOf(n.getRecerId());
        ServerChatMsg.USER_NOTIFY.Builder b = n.toBuilder().setSenderId(Long.parseLong(me));
        if (n.getTimestamp() == 0) {
            b.setTimestamp(now());
        }
        boolean keep = n.getNotifyType() < FIRST_CALL_NOTICE;
        boolean sent = deliver(to, "notice:" + n.getMsgId(), USER_NOTIFY, b.build().toByteArray(), false, keep);
        log("notice " + n.getNotifyType() + " " + me + " -> " + to + (sent ? "" : keep ? " (kept, offline)" : " (offline, dropped)")
                + " " + n.getJsonMsg());
    }

    private void teamNotice(String me, ServerChatMsg.TEAM_NOTIFY n) {
        long team = n.getRecerId();
        Set<String> to = new LinkedHashSet<>();
        try {
            to.addAll(state.groupMembers(team));
        } catch (State.ApiError e) {
            log("team notice for unknown group " + team + ": dropped");
            return;
        }
        if (n.getNotifyType() == 2) {
            // Removed members are no longer in the group by the time this notice comes; they need it most.
            to.addAll(state.userIdsInText(noticeUserIds(n.getJsonMsg())));
        }
        to.remove(me);
        ServerChatMsg.TEAM_NOTIFY.Builder b = n.toBuilder().setSenderId(Long.parseLong(me));
        if (n.getTimestamp() == 0) {
            b.setTimestamp(now());
        }
        boolean keep = n.getNotifyType() < FIRST_CALL_NOTICE;
        byte[] body = b.build().toByteArray();
        for (String u : to) {
            deliver(u, "notice:" + n.getMsgId(), TEAM_NOTIFY, body, false, keep);
        }
        log("team notice " + n.getNotifyType() + " " + me + " -> group " + team + " " + to + " " + n.getJsonMsg());
    }

    /** The userId text of a notice's JSON ({"userId": "[12,34]"}); a notice that is not JSON (a new name) has none. */
    private static String noticeUserIds(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            return o == null ? null : o.getString("userId");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes a frame to the user if online. Chat stays kept until the receipt ({@code untilReceipt}); other frames are
     * kept only while the user is offline, and only if {@code keep}. Answers whether it was written now.
     */
    private boolean deliver(String userId, String key, int cmd, byte[] body, boolean untilReceipt, boolean keep) {
        Conn c;
        synchronized (this) {
            c = online.get(userId);
            if (keep && (c == null || untilReceipt)) {
                pending.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(key, new Pending(cmd, body, untilReceipt));
            }
        }
        if (c != null) {
            c.send(cmd, body);
            return true;
        }
        return false;
    }

    private void deliverPending(String userId, Conn c) {
        List<Pending> list = new ArrayList<>();
        synchronized (this) {
            LinkedHashMap<String, Pending> map = pending.get(userId);
            if (map == null) {
                return;
            }
            list.addAll(map.values());
            // A message never receipted (its body the client cannot read) is given up after a few logins.
            map.values().removeIf(p -> !p.untilReceipt || ++p.logins >= MAX_LOGINS);
        }
        for (Pending p : list) {
            c.send(p.cmd, p.body);
        }
        if (!list.isEmpty()) {
            log("user " + userId + ": " + list.size() + " kept frame(s) delivered");
        }
    }

    /** Drops every frame kept for later delivery (a test's fresh start: nothing left over from an earlier one). */
    public synchronized void forgetPending() {
        pending.clear();
    }

    private synchronized void receipt(String userId, String msgId) {
        LinkedHashMap<String, Pending> map = pending.get(userId);
        if (map != null) {
            map.remove("msg:" + msgId);
        }
    }

    private String who(Conn c) {
        return c.userId == null ? c.socket.getRemoteSocketAddress().toString() : "user " + c.userId;
    }

    private void log(String s) {
        if (!quiet) {
            System.out.println("[im] " + s);
        }
    }
}
