/*
 * Checks that the protobuf login request and login reply survive encoding to bytes and parsing
 * back, field by field.
 */
package cn.jalderen.customsystem;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The login request and reply go over the IM socket as protobuf-lite bodies: what is encoded must parse back. */
public class ImLoginTest {

    @Test
    public void loginRequestEncodesAndParsesBack() throws Exception {
        ImLogin.REQ_LOGIN sent = ImLogin.REQ_LOGIN.newBuilder().setDeviceType(1).setMethod(0)
                .setUsername("zhangsan").setCheckCode("secret").setAppType("android")
                .setPushDeviceToke("").build();

        // The assertions read the parsed copy rather than the built message, so each one depends
        // on the encoding: a field that was dropped or mis-numbered fails its equality.
        ImLogin.REQ_LOGIN got = ImLogin.REQ_LOGIN.parseFrom(sent.toByteArray());

        assertEquals(1, got.getDeviceType());
        assertEquals(0, got.getMethod());
        assertEquals("zhangsan", got.getUsername());
        assertEquals("secret", got.getCheckCode());
        assertEquals("android", got.getAppType());
        // The empty push token must come back as empty text, since protobuf string getters never
        // answer null.
        assertEquals("", got.getPushDeviceToke());
    }

    @Test
    public void loginReplyCarriesIdAndTokens() throws Exception {
        ImLogin.RSP_LOGIN sent = ImLogin.RSP_LOGIN.newBuilder().setResult(0).setSelfId(10001L)
                .setAccessToken("access").setRefreshToken("refresh").build();

        ImLogin.RSP_LOGIN got = ImLogin.RSP_LOGIN.parseFrom(sent.toByteArray());

        assertEquals(0, got.getResult());
        // The expected id is a long literal, so assertEquals(long, long) is the overload chosen
        // here.
        assertEquals(10001L, got.getSelfId());
        assertEquals("access", got.getAccessToken());
        assertEquals("refresh", got.getRefreshToken());
    }
}
