/*
 * Reader-to-connection callbacks: one per decoded command and body, and startConnection.
 */
package sun.subaux.im.tcp;

/**
 * 读线程回调连接
 */
public interface TcpInterface {
    void receive(short cmd, byte[] body);

    void startConnection();
}
