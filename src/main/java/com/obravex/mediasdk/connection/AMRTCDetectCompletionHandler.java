/*
 * Receives one detection run's public, relay and host addresses; a true return makes the detector
 * release itself.
 */
package com.obravex.mediasdk.connection;

import java.util.List;

public interface AMRTCDetectCompletionHandler {


    boolean onDetectComplete(List<AMRTCDetectPublicInfo> mPublicIpList
            , List<AMRTCDetectRelayInfo> mRelayList, String mLocalIp);



}
