package com.alibaba.alimeeting.uisdk

internal fun convertSecondsToHhMmSs(seconds: Long): String {
    val s = seconds % 60
    val m = seconds / 60 % 60
    // Hours wrap at 24, so 90061 seconds gives "01:01:01".
    val h = seconds / 3600 % 24
    return String.format("%02d:%02d:%02d", h, m, s)
}
