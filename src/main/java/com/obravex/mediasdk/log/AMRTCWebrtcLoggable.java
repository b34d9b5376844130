/*
 * A singleton adapter that receives WebRTC's log lines and passes each one to AMRTCLogger as a
 * webrtcLog event under the conference tag, so it reaches any installed printer.
 */
package com.obravex.mediasdk.log;

import java.util.HashMap;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public class AMRTCWebrtcLoggable implements Loggable {

    private final static AMRTCWebrtcLoggable instance = new AMRTCWebrtcLoggable();

    public static AMRTCWebrtcLoggable getInstance() {
        return instance;
    }

    private AMRTCWebrtcLoggable() {
    }


    //webrtc sdk 调用的日志打印入口
    @Override
    public void onLogMessage(String msg, Logging.Severity sev, String tag) {
        // Severity and tag are dropped. Only the message text is kept.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("webrtcLog", msg);
        AMRTCLogger.event("conference", "webrtcLog", stringHashMap);
    }
}
