// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.config;

import com.easysocket.entity.SocketAddress;

/** Connection settings. */
public class EasySocketOptions {
    private SocketAddress socketAddress;
    private CallbakcIdKeyFactory callbakcIdKeyFactory;
    private long heartbeatFreq = 5 * 1000;
    /** Unanswered heartbeats before the connection is dropped and made again. */
    private int maxHeartbeatLoseTimes = 5;
    /** How long a callback message waits for its reply. */
    private long requestTimeout = 10 * 1000;
    /** Delay before a failed or lost connection is tried again. */
    private long reconnectDelay = 3 * 1000;

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    public CallbakcIdKeyFactory getCallbakcIdKeyFactory() {
        return callbakcIdKeyFactory;
    }

    public long getHeartbeatFreq() {
        return heartbeatFreq;
    }

    public int getMaxHeartbeatLoseTimes() {
        return maxHeartbeatLoseTimes;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public long getReconnectDelay() {
        return reconnectDelay;
    }

    public static class Builder {
        private final EasySocketOptions options = new EasySocketOptions();

        public Builder setSocketAddress(SocketAddress socketAddress) {
            options.socketAddress = socketAddress;
            return this;
        }

        public Builder setCallbackIdKeyFactory(CallbakcIdKeyFactory factory) {
            options.callbakcIdKeyFactory = factory;
            return this;
        }

        public Builder setHeartbeatFreq(long heartbeatFreq) {
            options.heartbeatFreq = heartbeatFreq;
            return this;
        }

        public EasySocketOptions build() {
            return options;
        }
    }
}
