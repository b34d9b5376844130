// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.entity;

/** Host and port of the server. */
public class SocketAddress {
    private final String ip;
    private final int port;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
