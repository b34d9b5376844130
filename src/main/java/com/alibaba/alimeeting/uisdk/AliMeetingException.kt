package com.alibaba.alimeeting.uisdk

/**
 * 阿里会议异常
 */
class  AliMeetingException(errMsg:String) : RuntimeException(errMsg) {
}
