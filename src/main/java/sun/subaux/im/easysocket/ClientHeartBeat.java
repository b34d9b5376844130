/*
 * Wraps a framed heartbeat message as a plain sender whose pack returns the bytes it was built
 * with.
 */
package sun.subaux.im.easysocket;

import com.easysocket.entity.basemsg.ISender;

/**
 * 心跳包：报文原样发送
 */
public class ClientHeartBeat implements ISender {
    /**
     * Held by reference from the constructor, so later changes to the array change what is sent.
     */
    private final byte[] bytes;
    private String msgId;
    private String from;

    public ClientHeartBeat(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public byte[] pack() {
        return bytes;
    }
}
