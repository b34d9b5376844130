package cn.jalderen.customsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A 1:1 chat text travels as PERSONAGE_MSG (cmd 1000) wrapping a Text_MSG, and is confirmed by a PERSONAGE_MSG_ACK
 * (cmd 501): what is encoded must parse back field for field.
 */
public class ServerChatMsgTest {

    @Test
    public void textMessageEncodesAndParsesBack() throws Exception {
        ServerChatMsg.Text_MSG text = ServerChatMsg.Text_MSG.newBuilder().setContext("你好, world").build();
        ServerChatMsg.PERSONAGE_MSG sent = ServerChatMsg.PERSONAGE_MSG.newBuilder()
                .setMsg(text.toByteString())
                .setMsgId("0F0E6B4C-1C7A-4D7B-9E5A-3B1C2D3E4F50")
                .setMsgType(0)
                .setSenderId(1001L)
                .setRecverId(5_000_000_000L)
                .setTimestamp(1_765_000_000L)
                .build();

        ServerChatMsg.PERSONAGE_MSG got = ServerChatMsg.PERSONAGE_MSG.parseFrom(sent.toByteArray());

        assertEquals("0F0E6B4C-1C7A-4D7B-9E5A-3B1C2D3E4F50", got.getMsgId());
        assertEquals(0, got.getMsgType());
        assertEquals(1001L, got.getSenderId());
        assertEquals(5_000_000_000L, got.getRecverId());
        assertEquals(1_765_000_000L, got.getTimestamp());
        assertEquals("你好, world", ServerChatMsg.Text_MSG.parseFrom(got.getMsg()).getContext());
    }

    @Test
    public void ackEncodesAndParsesBackAndCarriesTheMsgIdAsText() throws Exception {
        String msgId = "A1B2C3D4-0000-4000-8000-000000000001";
        ServerChatMsg.PERSONAGE_MSG_ACK sent = ServerChatMsg.PERSONAGE_MSG_ACK.newBuilder()
                .setMsgId(msgId).setSenderId(1002L).setRecverId(1001L).setTimestamp(1_765_000_000).build();
        byte[] body = sent.toByteArray();

        ServerChatMsg.PERSONAGE_MSG_ACK got = ServerChatMsg.PERSONAGE_MSG_ACK.parseFrom(body);

        assertEquals(msgId, got.getMsgId());
        assertEquals(1002L, got.getSenderId());
        assertEquals(1001L, got.getRecverId());
        assertEquals(1_765_000_000, got.getTimestamp());
        // The socket matches an ack to the waiting message by finding the msg_id text in the body.
        assertTrue(new String(body, StandardCharsets.ISO_8859_1).contains(msgId));
    }
}
