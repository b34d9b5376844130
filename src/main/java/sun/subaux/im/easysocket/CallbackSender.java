/*
 * Wraps an already framed message so the socket library's callback-capable send path transmits its
 * bytes unchanged.
 */
package sun.subaux.im.easysocket;

import com.easysocket.entity.basemsg.SuperCallbackSender;

/**
 * 带回调的消息：报文（头+包体）原样发送
 */
public class CallbackSender extends SuperCallbackSender {
    private final byte[] bytes;
    private String msgId;
    private String from;

    public CallbackSender(byte[] bytes) {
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
        // Returns the same array, not a copy, so the caller must not change it after sending.
        return bytes;
    }
}
