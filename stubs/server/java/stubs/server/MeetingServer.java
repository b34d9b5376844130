// Replacement for the meeting service (it cannot be had): the two WebSocket endpoints that the meeting SDK
// (com.obravex.*) talks to, on the meeting port named as the meeting domain by the meeting create/join answers
// (default 22003). Plain (ws) and TLS (wss, certificate stubs/server/meeting-tls.p12 for 127.0.0.1 and localhost)
// are served on the same port. The WebSocket handshake and framing are the JDK's sockets, written here.
// - /aliyunmeeting/websocket/channelwithauth (status channel, query memberUuid and token): frames
//   {topic, messageType, requestId, body} are answered {topic, messageType, requestId, response:true, responseCode,
//   responseMsg, body}; register checks the meeting token; heartbeat, geticeserverlist, meetinginfo, getclientconfig,
//   startstatusevent, mute, vmute, hangup, hangupall. Status events are pushed as {topic:"status",
//   messageType:"statusEvent", body:{eventId, memberUUID, callState, memberList, roomList}}: INIT 22 on join,
//   online 1/offline 2, audio 3/4, video 8/9, members added 20/removed 21, kick 10, meeting destroyed 25.
// - /ws_meeting (RTC signalling): ws_meeting/register answers a media session id; media requests create, invite,
//   answer, modify, subscribe, unsubscribe, info, hangup; newStream/removeStream info go to the other members.
//   No media flows: each SDP answer is derived from the offer, with the subscribed members' tracks (Plan B,
//   stream id = member UUID) copied from their own offers.
// Tests act on a meeting through kick(), destroy() and members().
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class MeetingServer {
    static final String STATUS_PATH = "/aliyunmeeting/websocket/channelwithauth";
    static final String RTC_PATH = "/ws_meeting";
    /** Password of the key store stubs/server/meeting-tls.p12. */
    public static final String TLS_PASSWORD = "meeting";

    private final State state;
    private final String publicHost;
    private final int port;
    private final boolean quiet;
    private final SSLContext tls;
    private final Map<String, Room> rooms = new HashMap<>();
    private long nextAppointmentId = 880000001L;
    private int nextRoomId = 6001;
    private ServerSocket server;

    /** A meeting while members are in it: its ids for the SDK and its members by member UUID. */
    private static final class Room {
        final State.Meeting meeting;
        final long appointmentId;
        final int roomId;
        final LinkedHashMap<String, Peer> peers = new LinkedHashMap<>();
        boolean destroyed;

        Room(State.Meeting meeting, long appointmentId, int roomId) {
            this.meeting = meeting;
            this.appointmentId = appointmentId;
            this.roomId = roomId;
        }
    }

    /** One member of a room, with its two connections and its media. */
    private static final class Peer {
        final String memberUUID;
        final String userId;
        Conn status;
        Conn rtc;
        String sid;
        boolean joined;
        boolean mute;
        boolean vmute;
        /** a=ssrc and a=ssrc-group lines of its own offer, by media kind. */
        final Map<String, List<String>> tracks = new HashMap<>();
        final Set<String> subscribed = new LinkedHashSet<>();

        Peer(String memberUUID, String userId) {
            this.memberUUID = memberUUID;
            this.userId = userId;
        }
    }

    /** A WebSocket connection. */
    private final class Conn {
        final Socket socket;
        final InputStream in;
        final OutputStream out;
        final boolean rtc;
        final Map<String, String> query;
        Room room;
        Peer peer;

        Conn(Socket socket, InputStream in, OutputStream out, boolean rtc, Map<String, String> query) {
            this.socket = socket;
            this.in = in;
            this.out = out;
            this.rtc = rtc;
            this.query = query;
        }

        synchronized void send(String text) {
            if (!quiet) {
                System.out.println("meeting > " + text);
            }
            try {
                writeFrame(out, 1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The accepted socket with its first byte given back, for TLS layered over it (any provider). */
    private static final class Replayed extends Socket {
        final Socket s;
        final InputStream in;

        Replayed(Socket s, int first) throws IOException {
            this.s = s;
            in = new java.io.SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), s.getInputStream());
        }

        @Override public InputStream getInputStream() { return in; }
        @Override public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isClosed() { return s.isClosed(); }
        @Override public synchronized void close() throws IOException { s.close(); }
        @Override public InetAddress getInetAddress() { return s.getInetAddress(); }
        @Override public int getPort() { return s.getPort(); }
        @Override public int getLocalPort() { return s.getLocalPort(); }
        @Override public InetAddress getLocalAddress() { return s.getLocalAddress(); }
        @Override public synchronized void setSoTimeout(int t) throws java.net.SocketException { s.setSoTimeout(t); }
        @Override public synchronized int getSoTimeout() throws java.net.SocketException { return s.getSoTimeout(); }
        @Override public void shutdownInput() throws IOException { s.shutdownInput(); }
        @Override public void shutdownOutput() throws IOException { s.shutdownOutput(); }
    }

    public MeetingServer(State state, String publicHost, int port, Path keyStore, boolean quiet) throws IOException {
        this.state = state;
        this.publicHost = publicHost;
        this.port = port;
        this.quiet = quiet;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore)) {
                ks.load(in, TLS_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TLS_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("meeting TLS key store " + keyStore + ": " + e, e);
        }
    }

    public void start(String host) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "meeting-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "meeting-accept");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** The certificate's TLS context, which the SSO and API servers (HttpApi) serve with too. */
    SSLContext tls() {
        return tls;
    }

    /** The meeting domain: host and port of the status channel. */
    public String domain() {
        return publicHost + ":" + port;
    }

    /** The RTC signalling URL named by meetinginfo. */
    public String rtcUrl() {
        return "ws://" + domain() + RTC_PATH;
    }

    // ---------------------------------------------------------------- API for tests

    /** Member UUIDs of those in the meeting (status events started), in join order. */
    public synchronized List<String> members(String meetingUuid) {
        List<String> list = new ArrayList<>();
        Room r = rooms.get(meetingUuid);
        if (r != null) {
            for (Peer p : r.peers.values()) {
                if (p.joined) {
                    list.add(p.memberUUID);
                }
            }
        }
        return list;
    }

    /** Removes a member as the master's hangup does: kick event 10 to all, then removed for the others. */
    public synchronized boolean kick(String meetingUuid, String memberUuid) {
        Room r = rooms.get(meetingUuid);
        Peer p = r == null ? null : r.peers.get(memberUuid);
        if (p == null) {
            return false;
        }
        broadcast(r, event(10, p, null), null);
        leave(r, p);
        return true;
    }

    /** Ends the meeting as the master's hangupall does: event 25 to every member. */
    public synchronized boolean destroy(String meetingUuid) {
        Room r = rooms.get(meetingUuid);
        if (r == null || r.destroyed) {
            return false;
        }
        r.destroyed = true;
        broadcast(r, event(25, null, null), null);
        r.peers.clear();
        return true;
    }

    // ---------------------------------------------------------------- connections

    private void serve(Socket s) {
        try {
            s.setTcpNoDelay(true);
            InputStream raw = s.getInputStream();
            int first = raw.read();
            if (first < 0) {
                s.close();
                return;
            }
            Socket sock = s;
            InputStream in;
            if (first == 0x16) {
                // a TLS ClientHello: the same port serves wss
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(new Replayed(s, first), "", s.getPort(), true);
                ssl.setUseClientMode(false);
                sock = ssl;
                in = sock.getInputStream();
            } else {
                in = new java.io.SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), raw);
            }
            OutputStream out = sock.getOutputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String key = headers.get("sec-websocket-key");
            boolean rtc = RTC_PATH.equals(path);
            if (key == null || !(rtc || STATUS_PATH.equals(path))) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                sock.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Conn c = new Conn(sock, in, out, rtc, query(target));
            try {
                readFrames(c);
            } finally {
                closed(c);
                c.close();
            }
        } catch (Exception e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void readFrames(Conn c) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = c.in.read();
            int b1 = c.in.read();
            if (b0 < 0 || b1 < 0) {
                return;
            }
            int opcode = b0 & 0x0f;
            long len = b1 & 0x7f;
            if (len == 126) {
                byte[] l = readFully(c.in, 2);
                len = (l[0] & 0xffL) << 8 | (l[1] & 0xffL);
            } else if (len == 127) {
                byte[] l = readFully(c.in, 8);
                len = 0;
                for (byte b : l) {
                    len = len << 8 | (b & 0xff);
                }
            }
            byte[] mask = (b1 & 0x80) != 0 ? readFully(c.in, 4) : null;
            byte[] payload = readFully(c.in, (int) len);
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            if (opcode == 8) {
                synchronized (c) {
                    writeFrame(c.out, 8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                }
                return;
            } else if (opcode == 9) {
                synchronized (c) {
                    writeFrame(c.out, 10, payload);
                }
            } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    String text = message.toString("UTF-8");
                    message.reset();
                    if (!quiet) {
                        System.out.println("meeting < " + text);
                    }
                    JSONObject frame;
                    try {
                        frame = JSON.parseObject(text);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    if (frame == null) {
                        continue;
                    }
                    if (c.rtc) {
                        onRtc(c, frame);
                    } else {
                        onStatus(c, frame);
                    }
                }
            }
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("connection closed");
            }
            off += r;
        }
        return b;
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream(payload.length + 10);
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else if (payload.length < 65536) {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        } else {
            f.write(127);
            for (int i = 7; i >= 0; i--) {
                f.write((int) ((long) payload.length >> (8 * i)) & 0xff);
            }
        }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c < 0 && b.size() == 0 ? null : b.toString("UTF-8");
    }

    private static Map<String, String> query(String target) throws IOException {
        Map<String, String> q = new HashMap<>();
        int i = target.indexOf('?');
        if (i >= 0) {
            for (String pair : target.substring(i + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** A dropped status channel takes its member out of the meeting; a dropped RTC channel only its media. */
    private synchronized void closed(Conn c) {
        Room r = c.room;
        Peer p = c.peer;
        if (r == null || p == null || r.peers.get(p.memberUUID) != p) {
            return;
        }
        if (c.rtc && p.rtc == c) {
            p.rtc = null;
            unpublish(r, p);
        } else if (!c.rtc && p.status == c) {
            leave(r, p);
        }
    }

    private static void reply(Conn c, JSONObject request, int code, String msg, JSONObject body) {
        JSONObject f = new JSONObject(true);
        f.put("topic", request.getString("topic"));
        f.put("messageType", request.getString("messageType"));
        f.put("requestId", request.getString("requestId"));
        f.put("response", true);
        f.put("responseCode", code);
        f.put("responseMsg", msg);
        f.put("body", body == null ? new JSONObject() : body);
        c.send(f.toJSONString());
    }

    // ---------------------------------------------------------------- status channel

    private synchronized void onStatus(Conn c, JSONObject f) {
        String type = String.valueOf(f.getString("messageType"));
        JSONObject body = f.getJSONObject("body") == null ? new JSONObject() : f.getJSONObject("body");
        if (type.equals("register")) {
            Object[] found = state.memberByToken(String.valueOf(c.query.get("memberUuid")), body.getString("token"));
            if (found == null) {
                reply(c, f, 401, "invalid meeting token", null);
                return;
            }
            Room r = room((State.Meeting) found[0]);
            if (r.destroyed) {
                reply(c, f, 404, "meeting destroyed", null);
                return;
            }
            State.Member m = (State.Member) found[1];
            Peer p = r.peers.get(m.memberUUID);
            if (p == null) {
                p = new Peer(m.memberUUID, m.userId);
                r.peers.put(p.memberUUID, p);
            }
            p.status = c;
            c.room = r;
            c.peer = p;
            reply(c, f, 200, "", null);
            return;
        }
        Room r = c.room;
        Peer p = c.peer;
        if (p == null || r.peers.get(p.memberUUID) != p) {
            reply(c, f, 401, "not registered", null);
            return;
        }
        JSONObject res = new JSONObject(true);
        switch (type) {
            case "heartbeat":
                break;
            case "geticeserverlist":
                // no STUN/TURN server here: the SDK skips its relay probe
                res.put("iceServerList", new JSONArray());
                break;
            case "meetinginfo":
                res = meetingInfo(r, p);
                break;
            case "getclientconfig":
                res.put("mediaSDKConfig", "{}");
                break;
            case "startstatusevent": {
                reply(c, f, 200, "", null);
                boolean first = !p.joined;
                p.joined = true;
                JSONObject init = event(22, null, null);
                JSONArray list = new JSONArray();
                for (Peer q : r.peers.values()) {
                    if (q.joined) {
                        list.add(member(r, q, true).toJSONString());
                    }
                }
                init.getJSONObject("body").put("memberList", list);
                c.send(init.toJSONString());
                if (first) {
                    JSONArray added = new JSONArray();
                    added.add(member(r, p, true).toJSONString());
                    broadcast(r, event(20, null, added), p);
                    broadcast(r, event(1, p, null), p);
                }
                return;
            }
            case "mute":
            case "vmute": {
                Peer target = r.peers.get(body.getString("memberUuid"));
                if (target == null || !target.joined) {
                    reply(c, f, 404, "no such member", null);
                    return;
                }
                boolean on = body.getBooleanValue("status");
                if (type.equals("mute")) {
                    target.mute = on;
                } else {
                    target.vmute = on;
                }
                reply(c, f, 200, "", null);
                broadcast(r, event(type.equals("mute") ? (on ? 3 : 4) : (on ? 8 : 9), target, null), null);
                return;
            }
            case "hangup": {
                Peer target = r.peers.get(body.getString("memberUuid"));
                if (target == null) {
                    reply(c, f, 404, "no such member", null);
                    return;
                }
                if (target != p && !p.userId.equals(r.meeting.creatorId)) {
                    reply(c, f, 403, "only the master removes members", null);
                    return;
                }
                reply(c, f, 200, "", null);
                kick(r.meeting.uuid, target.memberUUID);
                return;
            }
            case "hangupall":
                if (!p.userId.equals(r.meeting.creatorId)) {
                    reply(c, f, 403, "only the master ends the meeting", null);
                    return;
                }
                reply(c, f, 200, "", null);
                destroy(r.meeting.uuid);
                return;
            default:
                reply(c, f, 404, "unknown messageType " + type, null);
                return;
        }
        reply(c, f, 200, "", res);
    }

    private Room room(State.Meeting m) {
        Room r = rooms.get(m.uuid);
        if (r == null) {
            r = new Room(m, nextAppointmentId++, nextRoomId++);
            rooms.put(m.uuid, r);
        }
        return r;
    }

    private JSONObject meetingInfo(Room r, Peer p) {
        JSONObject info = new JSONObject(true);
        info.put("appointmentId", r.appointmentId);
        info.put("mcuAppointmentId", 0);
        info.put("roomid", r.roomId);
        info.put("rtcserverWsUrl", rtcUrl());
        info.put("rtcZone", "local");
        info.put("masterUserId", r.meeting.creatorId);
        State.Member master = r.meeting.members.get(r.meeting.creatorId);
        info.put("masterMemberUUID", master == null ? "" : master.memberUUID);
        info.put("iceServers", new JSONArray());
        JSONObject u = user(p.userId);
        JSONObject me = new JSONObject(true);
        me.put("userId", Long.parseLong(p.userId.replaceAll("\\D", "0")));
        me.put("memberUUID", p.memberUUID);
        me.put("displayName", u.getString("realName"));
        me.put("empId", p.userId);
        me.put("cellPhone", u.getString("cellphone"));
        me.put("extensionPhone", "");
        info.put("memberInfo", me);
        return info;
    }

    private JSONObject user(String userId) {
        try {
            return state.user(userId);
        } catch (State.ApiError e) {
            JSONObject u = new JSONObject();
            u.put("realName", userId);
            return u;
        }
    }

    /** An entry of memberList (memberType 1: inner member; empId is the user id, compared with masterUserId). */
    private JSONObject member(Room r, Peer p, boolean online) {
        JSONObject u = user(p.userId);
        JSONObject m = new JSONObject(true);
        m.put("memberUUID", p.memberUUID);
        m.put("memberType", 1);
        m.put("empId", p.userId);
        m.put("displayName", u.getString("realName"));
        m.put("email", u.getString("email"));
        m.put("cellphone", u.getString("cellphone"));
        m.put("extensionPhone", "");
        m.put("deptName", u.getString("departMenaname"));
        m.put("jobDesc", u.getString("jobNumber"));
        m.put("userAvatarUrl", u.getString("avatar"));
        m.put("avatarUrl", u.getString("avatar"));
        m.put("callState", callState(p, online));
        return m;
    }

    private static JSONObject callState(Peer p, boolean online) {
        JSONObject s = new JSONObject(true);
        s.put("online", online ? 1 : 0);
        s.put("mute", p.mute ? 1 : 0);
        s.put("vmute", p.vmute ? 1 : 0);
        s.put("hasVideo", p.vmute ? 0 : 1);
        s.put("talking", 0);
        s.put("ringing", 0);
        return s;
    }

    /** A status event frame about one member (p) or with a member list. */
    private JSONObject event(int eventId, Peer p, JSONArray memberList) {
        JSONObject body = new JSONObject(true);
        body.put("eventId", eventId);
        if (p != null) {
            body.put("memberUUID", p.memberUUID);
            body.put("memberSource", "");
            body.put("callState", callState(p, eventId != 2));
        }
        if (memberList != null) {
            body.put("memberList", memberList);
        }
        body.put("roomList", new JSONArray());
        JSONObject f = new JSONObject(true);
        f.put("topic", "status");
        f.put("messageType", "statusEvent");
        f.put("requestId", UUID.randomUUID().toString());
        f.put("from", "system");
        f.put("body", body);
        return f;
    }

    private static void broadcast(Room r, JSONObject frame, Peer except) {
        String text = frame.toJSONString();
        for (Peer q : new ArrayList<>(r.peers.values())) {
            if (q != except && q.joined && q.status != null) {
                q.status.send(text);
            }
        }
    }

    /** The member goes out of the meeting: offline and removed events and removeStream to the others. */
    private void leave(Room r, Peer p) {
        r.peers.remove(p.memberUUID);
        unpublish(r, p);
        if (p.joined) {
            broadcast(r, event(2, p, null), p);
            JSONArray removed = new JSONArray();
            removed.add(member(r, p, false).toJSONString());
            broadcast(r, event(21, null, removed), p);
        }
    }

    // ---------------------------------------------------------------- RTC signalling

    private synchronized void onRtc(Conn c, JSONObject f) {
        String topic = String.valueOf(f.getString("topic"));
        String type = String.valueOf(f.getString("messageType"));
        JSONObject body = f.getJSONObject("body") == null ? new JSONObject() : f.getJSONObject("body");
        if (topic.equals("ws_meeting") && type.equals("register")) {
            Object[] found = state.memberByToken(String.valueOf(body.getString("memberUuid")), body.getString("token"));
            Room r = found == null ? null : rooms.get(((State.Meeting) found[0]).uuid);
            Peer p = r == null ? null : r.peers.get(body.getString("memberUuid"));
            if (p == null || r.appointmentId != body.getLongValue("appointmentId")) {
                reply(c, f, 401, "invalid meeting token or not in the meeting", null);
                return;
            }
            if (p.sid == null || !p.sid.equals(body.getString("sid"))) {
                p.sid = UUID.randomUUID().toString().replace("-", "");
            }
            p.rtc = c;
            c.room = r;
            c.peer = p;
            JSONObject res = new JSONObject();
            res.put("sid", p.sid);
            reply(c, f, 200, "", res);
            return;
        }
        if (!topic.equals("media") || f.getBooleanValue("response")) {
            return;
        }
        Room r = c.room;
        Peer p = c.peer;
        if (p == null || r.peers.get(p.memberUUID) != p) {
            reply(c, f, 401, "not registered", null);
            return;
        }
        JSONObject jsep = body.getJSONObject("jsep");
        JSONObject res = new JSONObject(true);
        switch (type) {
            case "create":
            case "answer":
            case "info":
                break;
            case "invite": {
                if (jsep == null || !"offer".equalsIgnoreCase(jsep.getString("type"))) {
                    reply(c, f, 400, "invite needs an offer", null);
                    return;
                }
                boolean published = !p.tracks.isEmpty();
                readTracks(jsep.getString("sdp"), p);
                res.put("jsep", answer(jsep.getString("sdp"), r, p));
                res.put("answer", true);
                reply(c, f, 200, "", res);
                if (!published) {
                    // the others learn of the new stream, the newcomer of theirs
                    for (Peer q : r.peers.values()) {
                        if (q != p && q.rtc != null) {
                            q.rtc.send(info(q, newStream(p)));
                            if (!q.tracks.isEmpty()) {
                                c.send(info(p, newStream(q)));
                            }
                        }
                    }
                }
                return;
            }
            case "modify":
                if (jsep != null && "offer".equalsIgnoreCase(jsep.getString("type"))) {
                    readTracks(jsep.getString("sdp"), p);
                    res.put("jsep", answer(jsep.getString("sdp"), r, p));
                }
                break;
            case "subscribe":
            case "unsubscribe": {
                JSONArray streams = body.getJSONArray("streams");
                for (int i = 0; streams != null && i < streams.size(); i++) {
                    if (type.equals("subscribe")) {
                        p.subscribed.add(streams.getString(i));
                    } else {
                        p.subscribed.remove(streams.getString(i));
                    }
                }
                if (jsep != null && jsep.getString("sdp") != null) {
                    res.put("jsep", answer(jsep.getString("sdp"), r, p));
                }
                break;
            }
            case "hangup":
                reply(c, f, 200, "", null);
                unpublish(r, p);
                return;
            default:
                reply(c, f, 405, "unknown messageType " + type, null);
                return;
        }
        reply(c, f, 200, "", res);
    }

    private static JSONObject newStream(Peer p) {
        JSONObject s = new JSONObject(true);
        s.put("type", "newStream");
        JSONObject stream = new JSONObject(true);
        stream.put("id", p.memberUUID);
        stream.put("mtype", "main");
        stream.put("display", p.memberUUID);
        JSONArray streams = new JSONArray();
        streams.add(stream);
        s.put("streams", streams);
        return s;
    }

    /** A server request of type info to the member. */
    private static String info(Peer to, JSONObject body) {
        JSONObject f = new JSONObject(true);
        f.put("topic", "media");
        f.put("messageType", "info");
        f.put("requestId", UUID.randomUUID().toString());
        f.put("messageId", UUID.randomUUID().toString());
        f.put("version", "1");
        f.put("bornTime", System.currentTimeMillis());
        JSONObject from = new JSONObject();
        from.put("sessionId", "system");
        f.put("from", from);
        JSONObject dest = new JSONObject();
        dest.put("sessionId", to.sid);
        f.put("to", dest);
        f.put("body", body);
        return f.toJSONString();
    }

    /** The member's media is gone: removeStream to the others, who stop receiving it. */
    private void unpublish(Room r, Peer p) {
        if (p.tracks.isEmpty()) {
            return;
        }
        p.tracks.clear();
        JSONObject body = new JSONObject(true);
        body.put("type", "removeStream");
        body.put("stream", p.memberUUID);
        for (Peer q : r.peers.values()) {
            if (q != p && q.rtc != null) {
                q.subscribed.remove(p.memberUUID);
                q.rtc.send(info(q, body));
            }
        }
    }

    /** Keeps the a=ssrc and a=ssrc-group lines of the offer's audio and video sections: the member's own tracks. */
    private static void readTracks(String sdp, Peer p) {
        p.tracks.clear();
        String kind = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2).split(" ")[0];
            } else if (("audio".equals(kind) || "video".equals(kind))
                    && (line.startsWith("a=ssrc:") || line.startsWith("a=ssrc-group:"))) {
                p.tracks.computeIfAbsent(kind, k -> new ArrayList<>()).add(line);
            }
        }
    }

    /**
     * The answer to an offer: the same m-lines and codecs, this server's ICE credentials, fingerprint and host
     * candidate, the direction seen from here, and the tracks of the members this one has subscribed to.
     */
    private JSONObject answer(String offer, Room r, Peer p) {
        List<Peer> sources = new ArrayList<>();
        for (String id : p.subscribed) {
            Peer q = r.peers.get(id);
            if (q != null && q != p && !q.tracks.isEmpty()) {
                sources.add(q);
            }
        }
        List<List<String>> sections = new ArrayList<>();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (!sections.isEmpty() && !line.isEmpty()) {
                sections.get(sections.size() - 1).add(line);
            }
        }
        StringBuilder mids = new StringBuilder();
        for (List<String> s : sections) {
            for (String line : s) {
                if (line.startsWith("a=mid:")) {
                    mids.append(' ').append(line.substring(6).trim());
                }
            }
        }
        StringBuilder sb = new StringBuilder("v=0\r\no=- ").append(Math.abs((long) r.appointmentId * 31 + p.memberUUID.hashCode()))
                .append(' ').append(System.nanoTime() & 0xffffff).append(" IN IP4 ").append(publicHost)
                .append("\r\ns=-\r\nt=0 0\r\na=group:BUNDLE").append(mids).append("\r\na=msid-semantic: WMS");
        for (Peer q : sources) {
            sb.append(' ').append(q.memberUUID);
        }
        sb.append("\r\n");
        String fingerprint = fingerprint(r.meeting.uuid);
        for (List<String> s : sections) {
            String kind = s.get(0).substring(2).split(" ")[0];
            sb.append(s.get(0)).append("\r\n");
            sb.append("c=IN IP4 ").append(publicHost).append("\r\n");
            for (String line : s) {
                if (line.startsWith("a=setup:")) {
                    sb.append(line.contains("active") && !line.contains("actpass") ? "a=setup:passive" : "a=setup:active").append("\r\n");
                } else if (line.equals("a=sendonly")) {
                    sb.append("a=recvonly\r\n");
                } else if (line.equals("a=recvonly")) {
                    sb.append("a=sendonly\r\n");
                } else if (line.startsWith("a=mid:") || line.equals("a=sendrecv") || line.equals("a=inactive")
                        || line.equals("a=rtcp-mux") || line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:")
                        || line.startsWith("a=rtcp-fb:") || line.startsWith("a=sctpmap:")) {
                    sb.append(line).append("\r\n");
                }
            }
            sb.append("a=ice-ufrag:").append(r.roomId).append("srv\r\na=ice-pwd:").append(r.meeting.uuid).append("\r\n");
            sb.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            // Unlike a real media server, this server opens no UDP socket. Only the TCP
            // ServerSocket listens on this port, so the host candidate names an address where
            // nothing answers on UDP.
            sb.append("a=candidate:1 1 udp 2130706431 ").append(publicHost).append(' ').append(port).append(" typ host\r\n");
            for (Peer q : sources) {
                for (String line : q.tracks.getOrDefault(kind, new ArrayList<>())) {
                    sb.append(line).append("\r\n");
                }
            }
        }
        JSONObject jsep = new JSONObject(true);
        jsep.put("type", "answer");
        jsep.put("sdp", sb.toString());
        return jsep;
    }

    /**
     * Unlike WebRTC endpoints, whose a=fingerprint is the hash of the DTLS certificate they
     * present, this server hashes the meeting UUID text. The result is a well-formed
     * colon-separated SHA-256 line that matches no certificate. Each answer in one meeting carries
     * the same value.
     */
    private static String fingerprint(String seed) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
