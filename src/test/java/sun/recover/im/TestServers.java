package sun.recover.im;

import stubs.server.ReplacementServers;

/** Starts the replacement servers (stubs/server) once per JVM on 127.0.0.1 and points the app's fixed hosts there
 * (and its trust at the meeting server's certificate). */
public final class TestServers {
    private static ReplacementServers servers;

    private TestServers() {
    }

    /** The app reaches the SSO and API servers over https and the meeting SDK the meeting server over wss: the JVM
     * trusts the replacement's certificate (AppTestRunner, before the app makes its HTTP client). */
    public static void trustMeetingCertificate() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/server/meeting-tls.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", stubs.server.MeetingServer.TLS_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static synchronized ReplacementServers start() {
        if (servers == null) {
            System.setProperty("im.host", "127.0.0.1");
            trustMeetingCertificate();
            try {
                servers = ReplacementServers.start("--quiet");
            } catch (java.io.IOException e) {
                throw new IllegalStateException("replacement servers did not start", e);
            }
        }
        return servers;
    }
}
