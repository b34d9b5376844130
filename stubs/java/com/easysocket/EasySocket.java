// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket;

import com.easysocket.callback.SuperCallBack;
import com.easysocket.config.EasySocketOptions;
import com.easysocket.connection.SocketConnection;
import com.easysocket.connection.heartbeat.HeartManager;
import com.easysocket.entity.basemsg.ISender;
import com.easysocket.entity.basemsg.SuperCallbackSender;
import com.easysocket.entity.exception.NoNullException;
import com.easysocket.interfaces.conn.ISocketActionListener;
import com.easysocket.utils.LogUtil;

/** Entry point: holds the options and the one connection made from them. */
public class EasySocket {
    private static final EasySocket INSTANCE = new EasySocket();
    private EasySocketOptions options = new EasySocketOptions.Builder().build();
    private volatile SocketConnection connection;

    public static EasySocket getInstance() {
        return INSTANCE;
    }

    public EasySocket options(EasySocketOptions options) {
        this.options = options;
        return this;
    }

    /** Makes the connection for the current options (replacing an old one); it is not opened yet. */
    public synchronized SocketConnection createConnection() {
        if (connection != null) {
            connection.destroy();
        }
        connection = new SocketConnection(options);
        return connection;
    }

    public SocketConnection getConnect() {
        return connection;
    }

    public void subscribeSocketAction(ISocketActionListener listener) {
        getConnectOrThrow().subscribeSocketAction(listener);
    }

    public void connect() {
        getConnectOrThrow().connect();
    }

    public void disconnect(Boolean isNeedReconnect) {
        if (connection != null) {
            connection.disconnect(isNeedReconnect != null && isNeedReconnect);
        }
    }

    public synchronized void destroyConnection() {
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
    }

    public void upBytes(byte[] bytes) {
        getConnectOrThrow().upBytes(bytes);
    }

    public void upObject(ISender sender) {
        getConnectOrThrow().upObject(sender);
    }

    /** The message is sent when its callback is given to onCallBack. */
    public CallbackRequest upCallbackMessage(SuperCallbackSender sender) {
        return new CallbackRequest(sender);
    }

    /** Without a connection (destroyed meanwhile) nothing is started. */
    public void startHeartBeat(ISender sender, HeartManager.HeartbeatListener listener) {
        SocketConnection c = connection;
        if (c == null) {
            LogUtil.e("no connection, heartbeat not started");
            return;
        }
        c.startHeartBeat(sender, listener);
    }

    private SocketConnection getConnectOrThrow() {
        SocketConnection c = connection;
        if (c == null) {
            throw new NoNullException("connection is null, call createConnection first");
        }
        return c;
    }

    public class CallbackRequest {
        private final SuperCallbackSender sender;

        CallbackRequest(SuperCallbackSender sender) {
            this.sender = sender;
        }

        public void onCallBack(SuperCallBack callBack) {
            SocketConnection c = connection;
            if (c == null) {
                callBack.onError(new NoNullException("connection is null"));
                callBack.onCompleted();
                return;
            }
            c.upCallbackMessage(sender, callBack);
        }
    }
}
