package sun.recover.im;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;

import com.google.protobuf.ByteString;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.UUID;

import stubs.server.ImServer;

/** A second user for the chat tests: a plain socket client of the replacement IM server, speaking the app's protocol. */
public final class ImPeer implements AutoCloseable {
    private final Socket socket;
    private final DataInputStream in;
    public final long id;

    public ImPeer(String name) throws IOException {
        socket = new Socket("127.0.0.1", 8851);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        send(1, ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setUsername(name).setCheckCode("123456")
                .setAppType("android").build().toByteArray());
        id = ImLogin.RSP_LOGIN.parseFrom(read(2)).getSelfId();
    }

    /** A 1:1 (group false) or group text to `to`; answers its message id. */
    public String text(long to, boolean group, String text) throws IOException {
        return chat(to, group, 0, ServerChatMsg.Text_MSG.newBuilder().setContext(text).build().toByteString());
    }

    public String chat(long to, boolean group, int type, ByteString body) throws IOException {
        String msgId = "PEER-" + UUID.randomUUID();
        if (group) {
            send(2000, ServerChatMsg.TEAM_MSG.newBuilder().setMsg(body).setMsgId(msgId).setMsgType(type)
                    .setSenderId(id).setTeamId(to).build().toByteArray());
        } else {
            send(1000, ServerChatMsg.PERSONAGE_MSG.newBuilder().setMsg(body).setMsgId(msgId).setMsgType(type)
                    .setSenderId(id).setRecverId(to).build().toByteArray());
        }
        return msgId;
    }

    /** The next 1:1 message to this user (kept ones of earlier tests are skipped by their id). */
    public ServerChatMsg.PERSONAGE_MSG nextText(String msgId) throws IOException {
        while (true) {
            ServerChatMsg.PERSONAGE_MSG m = ServerChatMsg.PERSONAGE_MSG.parseFrom(read(1000));
            ack(501, m.getMsgId());
            if (msgId == null || m.getMsgId().equals(msgId)) return m;
        }
    }

    /** The next group message to this user whose sender is `from`. */
    public ServerChatMsg.TEAM_MSG nextGroup(long from) throws IOException {
        while (true) {
            ServerChatMsg.TEAM_MSG m = ServerChatMsg.TEAM_MSG.parseFrom(read(2000));
            ack(502, m.getMsgId());
            if (m.getSenderId() == from) return m;
        }
    }

    private void ack(int cmd, String msgId) throws IOException {
        send(cmd, cmd == 502 ? ServerChatMsg.TEAM_MSG_ACK.newBuilder().setMsgId(msgId).build().toByteArray()
                : ServerChatMsg.PERSONAGE_MSG_ACK.newBuilder().setMsgId(msgId).build().toByteArray());
    }

    private void send(int cmd, byte[] body) throws IOException {
        socket.getOutputStream().write(ImServer.frame(cmd, body));
    }

    /** The body of the next frame with this command; others are skipped. */
    private byte[] read(int cmd) throws IOException {
        while (true) {
            byte[] head = new byte[10];
            in.readFully(head);
            byte[] body = new byte[(head[6] & 0xff) | (head[7] & 0xff) << 8];
            in.readFully(body);
            if (((head[4] & 0xff) | (head[5] & 0xff) << 8) == cmd) return body;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
