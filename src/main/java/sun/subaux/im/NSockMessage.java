/*
 * Callback contract for socket connection events and received raw bytes.
 */
package sun.subaux.im;

/**
 * socket 连接的消息回调
 */
public interface NSockMessage {
    void reConnect();

    void socketOut();

    void sendMessage(Object msg, int type);

    void nreceiveMessage(byte[] rets);
}
