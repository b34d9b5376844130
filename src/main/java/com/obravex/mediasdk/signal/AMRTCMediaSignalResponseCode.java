/*
 * Defines the integer response codes a media signaling reply can carry: 200 for success and the
 * 4xx values for failures. The nested source-only annotation groups them so that lint can flag a
 * number outside the list where one of these codes is expected.
 */
package com.obravex.mediasdk.signal;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AMRTCMediaSignalResponseCode {
  //成功
  public static final int SignalMediaResponseCodeOK = 200;
  // 请求参数中的JSON元素无效
  public static final int SignalMediaResponseCodeInvalidElement = 401;
  // 请求参数中的JSON中包含丢失的强制元素
  public static final int SignalMediaResponseCodeMissingMandatoryElement = 402;
  // 无效的应用程序
  public static final int SignalMediaResponseCodeApplicationNotFound = 403;
  // 会话未找到
  public static final int SignalMediaResponseCodeSessionNotFound = 404;
  /**
   * 405 has no description of its own, but it is listed in the annotation below like the others.
   */
  public static final int SignalMediaResponseCodeSessionConflict = 405;
  // JSEP中的Type无法识别或者不符合预期
  public static final int SignalMediaResponseCodeJsepUnexpectedType = 421;
  // Sdp无法解析
  public static final int SignalMediaResponseCodeJsepSdpParseFailed = 422;
  // 指定的媒体编码无效
  public static final int SignalMediaResponseCodeInvalidCodec = 423;
  // 房间被锁定
  public static final int SignalMediaResponseCodeRoomLocked = 431;
  // 大会达到了并发上限
  public static final int SignalMediaResponseCodeVideoRoomFull = 432;

  // 房间不存在 434
  public static final int SignalMediaResponseCodeRoomNotExist = 434;

  /**
   * Every constant above must be named here for lint to accept it, so a value such as 433, which
   * has no constant, is flagged. A new code therefore needs both a constant and an entry in this
   * list. With SOURCE retention the check exists only at build time.
   */
  @IntDef({SignalMediaResponseCodeOK, SignalMediaResponseCodeInvalidElement, SignalMediaResponseCodeMissingMandatoryElement, SignalMediaResponseCodeApplicationNotFound, SignalMediaResponseCodeSessionNotFound, SignalMediaResponseCodeSessionConflict, SignalMediaResponseCodeJsepUnexpectedType, SignalMediaResponseCodeJsepSdpParseFailed, SignalMediaResponseCodeInvalidCodec, SignalMediaResponseCodeRoomLocked, SignalMediaResponseCodeVideoRoomFull, SignalMediaResponseCodeRoomNotExist})
  @Retention(RetentionPolicy.SOURCE)
  public @interface AMRTCMediaSignalErrorCode {
  }

}
