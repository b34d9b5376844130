// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.connection;

import com.easysocket.callback.SuperCallBack;
import com.easysocket.config.EasySocketOptions;
import com.easysocket.connection.heartbeat.HeartManager;
import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;
import com.easysocket.entity.basemsg.ISender;
import com.easysocket.entity.basemsg.SuperCallbackSender;
import com.easysocket.interfaces.conn.ISocketActionListener;
import com.easysocket.utils.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One TCP connection. Frames use the app's 10-byte header: magic (4), command (2), body length (2),
 * reserved (2), little-endian; the body follows. Outgoing frames are written as the app built them.
 * A waiting callback is completed by a frame whose body holds its callback id (a receipt carries the
 * msg_id it confirms) or, for a request command n (odd), by the reply command n + 1 (login 1 -> 2);
 * otherwise its onError runs after the request timeout. A failed or lost connection is tried again
 * after a delay until disconnect(false) or destroy().
 */
public class SocketConnection {
    public static final int SOCKET_DISCONNECTED = 0;
    public static final int SOCKET_CONNECTING = 1;
    public static final int SOCKET_CONNECTED = 2;
    public static final int SOCKET_DISCONNECTING = 3;
    private static final int HEAD_LENGTH = 10;

    private final EasySocketOptions options;
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "easysocket");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile int connectionStatus = SOCKET_DISCONNECTED;
    private volatile Socket socket;
    private volatile boolean autoReconnect;
    private volatile boolean destroyed;
    private ISender heartbeat;
    private HeartManager.HeartbeatListener heartbeatListener;
    private ScheduledFuture<?> heartbeatTask;
    private volatile int lostBeats;

    public SocketConnection(EasySocketOptions options) {
        this.options = options;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void subscribeSocketAction(ISocketActionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void connect() {
        if (destroyed || connectionStatus == SOCKET_CONNECTING || connectionStatus == SOCKET_CONNECTED) {
            return;
        }
        autoReconnect = true;
        connectionStatus = SOCKET_CONNECTING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                openSocket();
            }
        });
    }

    private void openSocket() {
        SocketAddress address = options.getSocketAddress();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.getIp(), address.getPort()), 10 * 1000);
            s.setTcpNoDelay(true);
        } catch (IOException e) {
            LogUtil.e("连接失败 " + address + ": " + e);
            closeQuietly(s);
            connectionStatus = SOCKET_DISCONNECTED;
            for (ISocketActionListener l : listeners) {
                l.onSocketConnFail(address, autoReconnect);
            }
            scheduleReconnect();
            return;
        }
        synchronized (this) {
            if (!autoReconnect || destroyed) {
                closeQuietly(s);
                connectionStatus = SOCKET_DISCONNECTED;
                return;
            }
            socket = s;
            connectionStatus = SOCKET_CONNECTED;
        }
        lostBeats = 0;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "easysocket-read");
        reader.setDaemon(true);
        reader.start();
        for (ISocketActionListener l : listeners) {
            l.onSocketConnSuccess(address);
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[HEAD_LENGTH];
                in.readFully(head);
                int length = (head[6] & 0xFF) | (head[7] & 0xFF) << 8;
                byte[] body = new byte[length];
                in.readFully(body);
                onFrame(new OriginReadData(head, body));
            }
        } catch (IOException e) {
            LogUtil.d("读取结束: " + e);
        }
        boolean lost;
        synchronized (this) {
            lost = socket == s;
            if (lost) {
                socket = null;
                connectionStatus = SOCKET_DISCONNECTED;
            }
        }
        closeQuietly(s);
        if (lost) {
            for (ISocketActionListener l : listeners) {
                l.onSocketDisconnect(options.getSocketAddress(), autoReconnect);
            }
            scheduleReconnect();
        }
    }

    private void onFrame(OriginReadData data) {
        if (heartbeatListener != null && heartbeatListener.isServerHeartbeat(data)) {
            lostBeats = 0;
        }
        int cmd = command(data.getHeaderData());
        byte[] body = data.getBodyData();
        Iterator<Map.Entry<String, Pending>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Pending> e = it.next();
            Pending p = e.getValue();
            if (contains(body, e.getKey().getBytes(Charset.forName("UTF-8")))
                    || (p.command % 2 == 1 && cmd == p.command + 1)) {
                if (pending.remove(e.getKey(), p)) {
                    p.timeout.cancel(false);
                    p.callBack.onResponse(e.getKey(), data);
                    p.callBack.onCompleted();
                }
            }
        }
        for (ISocketActionListener l : listeners) {
            l.onSocketResponse(options.getSocketAddress(), data);
        }
    }

    /** Writes a whole frame; without a connection the frame is dropped. */
    public boolean upBytes(byte[] bytes) {
        Socket s = socket;
        if (s == null || connectionStatus != SOCKET_CONNECTED) {
            LogUtil.e("socket未连接，消息未发送");
            return false;
        }
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("发送失败: " + e);
            closeQuietly(s);
            return false;
        }
    }

    public void upObject(ISender sender) {
        upBytes(sender.pack());
    }

    public void upCallbackMessage(final SuperCallbackSender sender, final SuperCallBack callBack) {
        final String id = sender.getCallbackId();
        byte[] frame = sender.pack();
        final Pending p = new Pending(callBack, command(frame));
        p.timeout = executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(id, p)) {
                    callBack.onError(new TimeoutException("no reply for " + id));
                    callBack.onCompleted();
                }
            }
        }, options.getRequestTimeout(), TimeUnit.MILLISECONDS);
        pending.put(id, p);
        callBack.onStart();
        upBytes(frame);
    }

    public synchronized void startHeartBeat(ISender sender, HeartManager.HeartbeatListener listener) {
        heartbeat = sender;
        heartbeatListener = listener;
        if (heartbeatTask != null) {
            heartbeatTask.cancel(false);
        }
        long freq = options.getHeartbeatFreq();
        heartbeatTask = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (connectionStatus != SOCKET_CONNECTED) {
                    return;
                }
                if (++lostBeats > options.getMaxHeartbeatLoseTimes()) {
                    LogUtil.e("心跳超时，重新连接");
                    disconnect(true);
                    return;
                }
                upObject(heartbeat);
            }
        }, freq, freq, TimeUnit.MILLISECONDS);
    }

    /** Closes the socket; with needReconnect the connection is made again at once. */
    public void disconnect(boolean needReconnect) {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            autoReconnect = needReconnect;
            connectionStatus = s != null ? SOCKET_DISCONNECTING : SOCKET_DISCONNECTED;
        }
        if (s != null) {
            closeQuietly(s);
            connectionStatus = SOCKET_DISCONNECTED;
            for (ISocketActionListener l : listeners) {
                l.onSocketDisconnect(options.getSocketAddress(), needReconnect);
            }
        }
        if (needReconnect) {
            connect();
        }
    }

    public void destroy() {
        destroyed = true;
        disconnect(false);
        executor.shutdownNow();
        for (Pending p : pending.values()) {
            p.timeout.cancel(false);
        }
        pending.clear();
        listeners.clear();
    }

    private void scheduleReconnect() {
        if (!autoReconnect || destroyed) {
            return;
        }
        try {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    if (autoReconnect && connectionStatus == SOCKET_DISCONNECTED) {
                        connect();
                    }
                }
            }, options.getReconnectDelay(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil.d("不再重连: " + e);
        }
    }

    private static int command(byte[] frame) {
        return frame.length < 6 ? -1 : (short) ((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8);
    }

    private static boolean contains(byte[] data, byte[] part) {
        if (part.length == 0) {
            return false;
        }
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return true;
            }
        }
        return false;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static class Pending {
        final SuperCallBack callBack;
        final int command;
        ScheduledFuture<?> timeout;

        Pending(SuperCallBack callBack, int command) {
            this.callBack = callBack;
            this.command = command;
        }
    }
}
