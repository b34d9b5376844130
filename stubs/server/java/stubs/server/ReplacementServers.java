// Replacement for the app's backend (the real one cannot be had): starts the in-memory replacement servers of
// stubs/server for running and testing the app here: SSO over HTTPS (default port 22001), the API gateway over HTTPS
// (22002, also serving uploaded files; the certificate below), the IM socket (8851) and the meeting signalling (22003, MeetingServer: ws and
// wss with the key store stubs/server/meeting-tls.p12), all on 127.0.0.1, from the data file stubs/server/data.json. Tests start it in-process with start(args) and stop it with stop().
//
// Arguments (all optional):
//   --data <path>          data file (default stubs/server/data.json)
//   --host <address>       address to listen on (default 127.0.0.1)
//   --public-host <name>   host named in file URLs and the meeting domain (default: the listen address)
//   --sso-port <n>         SSO port (default 22001)
//   --api-port <n>         API port (default 22002)
//   --im-port <n>          IM socket port (default 8851)
//   --meeting-port <n>     port of the meeting signalling, named in the meeting join answer (default 22003)
//   --access-ttl <s>       lifetime of an access token in seconds (default 7200)
//   --refresh-ttl <s>      lifetime of a refresh token in seconds (default 2592000)
//   --quiet                no request log on stdout
package stubs.server;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

public final class ReplacementServers {

    private final State state;
    private final HttpApi http;
    private final ImServer im;
    private final MeetingServer meeting;
    private final String description;

    private ReplacementServers(State state, HttpApi http, ImServer im, MeetingServer meeting, String description) {
        this.state = state;
        this.http = http;
        this.im = im;
        this.meeting = meeting;
        this.description = description;
    }

    /** Starts all three servers; throws if a port is taken or the data file cannot be read. */
    public static ReplacementServers start(String... args) throws IOException {
        String data = "stubs/server/data.json";
        String host = "127.0.0.1";
        String publicHost = null;
        int ssoPort = 22001;
        int apiPort = 22002;
        int imPort = 8851;
        int meetingPort = 22003;
        long accessTtl = 7200;
        long refreshTtl = 30L * 24 * 3600;
        boolean quiet = false;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--quiet")) {
                quiet = true;
                continue;
            }
            if (i + 1 >= args.length) {
                throw new IllegalArgumentException("missing value after " + a);
            }
            String v = args[++i];
            switch (a) {
                case "--data": data = v; break;
                case "--host": host = v; break;
                case "--public-host": publicHost = v; break;
                case "--sso-port": ssoPort = Integer.parseInt(v); break;
                case "--api-port": apiPort = Integer.parseInt(v); break;
                case "--im-port": imPort = Integer.parseInt(v); break;
                case "--meeting-port": meetingPort = Integer.parseInt(v); break;
                case "--access-ttl": accessTtl = Long.parseLong(v); break;
                case "--refresh-ttl": refreshTtl = Long.parseLong(v); break;
                default: throw new IllegalArgumentException("unknown argument " + a);
            }
        }
        Path dataFile = Paths.get(data);
        State state = new State(dataFile, accessTtl, refreshTtl);
        HttpApi http = new HttpApi(state, publicHost == null ? host : publicHost, apiPort, meetingPort, quiet);
        ImServer im = new ImServer(state, quiet);
        MeetingServer meeting = new MeetingServer(state, publicHost == null ? host : publicHost, meetingPort,
                Paths.get("stubs/server/meeting-tls.p12"), quiet);
        http.start(host, ssoPort, meeting.tls());
        try {
            im.start(host, imPort);
        } catch (IOException e) {
            http.stop();
            throw e;
        }
        try {
            meeting.start(host);
        } catch (IOException e) {
            im.stop();
            http.stop();
            throw e;
        }
        String d = "replacement servers on " + host + ": SSO " + ssoPort + ", API " + apiPort + ", IM " + imPort
                + ", meeting domain " + http.meetingDomain() + ", data " + dataFile.toAbsolutePath();
        return new ReplacementServers(state, http, im, meeting, d);
    }

    public void stop() {
        meeting.stop();
        im.stop();
        http.stop();
    }

    public State state() {
        return state;
    }

    public ImServer im() {
        return im;
    }

    public MeetingServer meeting() {
        return meeting;
    }

    /** Makes every access token given so far expired, so the next HTTP call answers 14100 (refresh still works). */
    public void expireAccessTokens() {
        state.expireAccessTokens();
    }

    @Override
    public String toString() {
        return description;
    }

    public static void main(String[] args) throws Exception {
        ReplacementServers s = start(args);
        System.out.println(s);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }
}
