/*
 * Callback contract through which signaling events reach the media layer: errors, remote SDP,
 * hangup, ring, stream changes, network grade and weak-network notices, video open and close, and
 * channel open state. Most of these pass a fastjson JSONObject payload.
 */
package com.obravex.mediasdk.signal;

import com.alibaba.fastjson.JSONObject;

import org.webrtc.SessionDescription;

public interface AMRTCMediaSignalingConnectionCallback {
  void getSignalResponseError(JSONObject jsonObject);
  void getRemoteSdp(String requestType, String sdp, JSONObject jsonObject);
  void onGetSignalStateToSls(JSONObject jsonObject);
  void onNetGrade(JSONObject jsonObject);
  void signalingConnectedFailed(JSONObject jsonObject);
  void hangupSignaling(JSONObject jsonObject, boolean isOtherTerminalHangupLast);

  void getStreamChange(JSONObject jsonObject, boolean isRenegotiation);
  /**
   * Unlike the other callbacks, this one is given an already-built WebRTC SessionDescription
   * rather than a JSON object.
   */
  void answerSignaling(SessionDescription remoteSdp);
  void connectSignaling(boolean isPrivateMode);
  void onNetWeak(JSONObject msg);

  void onCloseVideo(JSONObject msg);
  void onOpenVideo(JSONObject msg);

  void ringSignaling(JSONObject msg);


  void onGetSignalChannelOpenState(boolean isOpen);
}
