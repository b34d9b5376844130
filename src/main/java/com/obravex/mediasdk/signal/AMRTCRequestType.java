/*
 * String constants naming the request types of RTC signaling messages: info, invite, modify,
 * create, answer, hangup, subscribe and unsubscribe.
 */
package com.obravex.mediasdk.signal;

/** rtc消息类型定义
 *
 */
public final class  AMRTCRequestType {
  public static final String REQUEST_INFO = "info";
  public static final String REQUEST_INVITE = "invite";
  public static final String REQUEST_MODIFY = "modify";
  public static final String REQUEST_CREATE = "create";
  public static final String REQUEST_ANSWER = "answer";
  public static final String REQUEST_HANGUP = "hangup";
  public static final String REQUEST_SUBSCRIBE = "subscribe";
  public static final String REQUEST_UNSUBSCRIBE = "unsubscribe";
}
