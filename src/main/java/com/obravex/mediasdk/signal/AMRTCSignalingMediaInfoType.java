/*
 * String constants for the media info subtypes used in signaling: ICE readiness, ring, DTMF,
 * keepalive, candidates, video open and close, network grade and status, weak-network notice,
 * stream add and remove, and attach. The values are case-sensitive camelCase literals, so editing
 * one changes the exact text any comparison against it expects.
 */
package com.obravex.mediasdk.signal;

/** rtc媒体消息类型定义
 */
public final class AMRTCSignalingMediaInfoType {

  public static final String MEDIA_ICEREADY = "iceReady";
  public static final String MEDIA_RING = "ring";
  public static final String MEDIA_DTMF = "dtmf";
  public static final String MEDIA_KEEP_ALIVE = "keepalive";
  public static final String MEDIA_CANDIDATE = "candidate";
  public static final String MEDIA_OPEN_VIDEO = "openVideo";
  public static final String MEDIA_CLOSE_VIDEO = "closeVideo";
  public static final String MEDIA_NETGRADE = "netGrade";
  public static final String MEDIA_NETWORK_STATUS = "networkStatus";
  public static final String MEDIA_NETWEAK = "netWeak";
  public static final String MEDIA_REMOVE_STREAM = "removeStream";
  public static final String MEDIA_NEW_STREAM = "newStream";
  public static final String MEDIA_ATTACH = "attach";

}
