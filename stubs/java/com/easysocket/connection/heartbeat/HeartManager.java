// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.connection.heartbeat;

import com.easysocket.entity.OriginReadData;

/** Holder of the heartbeat listener type; the beat itself is sent by the connection. */
public class HeartManager {
    public interface HeartbeatListener {
        /** True when this frame counts as the server's answer to a heartbeat. */
        boolean isServerHeartbeat(OriginReadData originReadData);
    }
}
