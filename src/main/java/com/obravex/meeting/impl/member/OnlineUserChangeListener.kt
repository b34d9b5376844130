package com.obravex.meeting.impl.member

/**
 * Receives the new count of online users when that count changes.
 */
interface OnlineUserChangeListener {
    /**
     * @param size   在线用户数量
     */
    fun onOnlineUserChanged(size: Int)
}
