/*
 * A serializable profile keyed by an immutable userId, with optional display fields set after
 * construction.
 */
package com.alibaba.alimeeting.uisdk

import java.io.Serializable

class AliMeetingUserInfo(val userId: String) : Serializable {
    /**
     * 必填信息
     *
     */
    var displayName: String? = null

    /**
     * 选填信息
     *
     */
    var avatarUrl: String? = null

    /**
     * 选填信息
     *
     */
    var detail: String? = null
}
