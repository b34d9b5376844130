/*
 * Serializable holder for one signaling message: its JSON body, send time and request id, kept in
 * public mutable fields.
 */
package com.obravex.mediasdk.signal;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AMRTCMediaSignalingMsg implements Serializable {

  public JSONObject msg;
  public long sendTime;
  public String requestId;

  public AMRTCMediaSignalingMsg(JSONObject msg, long sendTime, String requestId) {
    this.msg = msg;
    this.sendTime = sendTime;
    this.requestId = requestId;
  }
}
