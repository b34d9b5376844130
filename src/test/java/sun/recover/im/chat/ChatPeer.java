package sun.recover.im.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jalderen.customsystem.ImLogin;
import cn.jalderen.customsystem.ServerChatMsg;

import com.google.protobuf.ByteString;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

import sun.recover.im.AppLauncher;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.SplashAct;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.db.MsgChat;
import sun.recover.im.db.USer;

/**
 * The other user of a chat test: a plain socket client speaking the IM protocol (lina, 1002), and the app's side:
 * zhangwei (1001) logged in from the start with the 1:1 chat with lina open.
 */
final class ChatPeer implements Closeable {
    static final long ME = 1001L, PEER = 1002L;
    private final Socket socket;
    private final DataInputStream in;

    ChatPeer() throws IOException {
        socket = new Socket("127.0.0.1", 8851);
        socket.setSoTimeout(10_000);
        in = new DataInputStream(socket.getInputStream());
        send(1, ImLogin.REQ_LOGIN.newBuilder().setDeviceType(2).setMethod(0).setUsername("lina")
                .setCheckCode("123456").setAppType("android").build().toByteArray());
        frame(2);
        while (!silentFor(300)) { } // what earlier tests left for lina comes first
    }

    /** Logs zhangwei in from the splash screen as a user does (the runtime permissions granted) and opens the chat with lina. */
    static USerChatAct openChat() {
        shadowOf(SunApp.sunApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppLauncher.launch(SplashAct.class);
        AppLauncher.waitFor(LoginPass.class, 10000);
        if (!(AppLauncher.login("zhangwei", "123456") instanceof MainActivity)) throw new AssertionError("main screen not reached");
        // as a user waits for the directory: the first sync has stored lina
        if (!AppLauncher.until(() -> USer.getUSer(String.valueOf(PEER)) != null, 10000)) throw new AssertionError("no directory");
        MsgChat lina = new MsgChat();
        lina.setId(PEER);
        lina.setName("李娜");
        USerChatAct.startUserChat(lina);
        return (USerChatAct) AppLauncher.waitFor(USerChatAct.class, 5000);
    }

    /** Whether the open chat shows messages with all these ids (others may come, kept for zhangwei by earlier runs). */
    static boolean shown(USerChatAct chat, String... msgIds) {
        for (String id : msgIds) {
            if (chat.msgList.stream().noneMatch(m -> id.equals(m.getMsgId()))) return false;
        }
        return true;
    }

    /** The row view of the newest message of the open chat with that id, scrolled into sight. */
    static View row(USerChatAct chat, String msgId) {
        int at = -1;
        for (int i = 0; i < chat.msgList.size(); i++) {
            if (chat.msgList.get(i).getMsgId().equals(msgId)) at = i;
        }
        if (at < 0) throw new AssertionError("no row for " + msgId);
        RecyclerView list = chat.msgRecyclerView;
        list.scrollToPosition(at);
        AppLauncher.waitFor(null, 300);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(at);
        if (h == null) throw new AssertionError("row " + at + " not laid out");
        return h.itemView;
    }

    /** The first shown view under root with that text (null: any) and of that class. */
    static View find(View root, String text, Class<?> type) {
        if (!root.isShown()) return null;
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text, type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View find(View root, String text) {
        View v = find(root, text, TextView.class);
        if (v == null) throw new AssertionError("\"" + text + "\" not shown");
        return v;
    }

    /** Taps the item of the long-press menu that shows now. */
    static void menu(String item) {
        android.widget.PopupWindow menu = shadowOf(SunApp.sunApp).getLatestPopupWindow();
        if (menu == null || !menu.isShowing()) throw new AssertionError("no menu");
        find(menu.getContentView(), item).performClick();
        AppLauncher.waitFor(null, 300);
    }

    /** Whether the long-press menu that shows now offers that item; closes it. */
    static boolean menuShows(String item) {
        android.widget.PopupWindow menu = shadowOf(SunApp.sunApp).getLatestPopupWindow();
        if (menu == null || !menu.isShowing()) throw new AssertionError("no menu");
        boolean offered = find(menu.getContentView(), item, TextView.class) != null;
        menu.dismiss();
        return offered;
    }

    /** A private field of the object (or its classes above). */
    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Sends a 1:1 message of that type from lina to zhangwei; answers its id. */
    String sendToApp(int msgType, ByteString body) throws IOException {
        String id = "PEER-" + UUID.randomUUID();
        send(1000, ServerChatMsg.PERSONAGE_MSG.newBuilder().setMsg(body).setMsgId(id).setMsgType(msgType)
                .setSenderId(PEER).setRecverId(ME).build().toByteArray());
        return id;
    }

    /** The next 1:1 message zhangwei sends lina (acks and others skipped), the app running meanwhile. */
    ServerChatMsg.PERSONAGE_MSG next() throws IOException {
        ServerChatMsg.PERSONAGE_MSG m;
        do {
            if (!AppLauncher.until(this::arrived, 10_000)) throw new SocketTimeoutException("nothing from zhangwei");
            m = ServerChatMsg.PERSONAGE_MSG.parseFrom(frame(1000));
        } while (m.getSenderId() != ME);
        return m;
    }

    /** Whether no message from zhangwei comes within that time, the app running meanwhile. */
    boolean silentFor(int ms) throws IOException {
        long end = System.currentTimeMillis() + ms;
        while (AppLauncher.until(this::arrived, end - System.currentTimeMillis())) {
            byte[] head = new byte[10];
            in.readFully(head);
            byte[] body = new byte[(head[6] & 0xff) | (head[7] & 0xff) << 8];
            in.readFully(body);
            if (((head[4] & 0xff) | (head[5] & 0xff) << 8) == 1000 && ServerChatMsg.PERSONAGE_MSG.parseFrom(body).getSenderId() == ME) return false;
        }
        return true;
    }

    private boolean arrived() {
        try {
            return in.available() > 0;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The bytes the server serves for a file URL. */
    static byte[] fetch(String url) throws IOException {
        try (InputStream s = new URL(url).openStream()) {
            return s.readAllBytes();
        }
    }

    private void send(int cmd, byte[] body) throws IOException {
        socket.getOutputStream().write(stubs.server.ImServer.frame(cmd, body));
    }

    /** Reads frames (10-byte header, little-endian command and length) until one of that command; answers its body. */
    private byte[] frame(int cmd) throws IOException {
        while (true) {
            byte[] head = new byte[10];
            in.readFully(head);
            int c = (head[4] & 0xff) | (head[5] & 0xff) << 8;
            byte[] body = new byte[(head[6] & 0xff) | (head[7] & 0xff) << 8];
            in.readFully(body);
            if (c == cmd) return body;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
