package com.obravex.meeting.impl.status

import com.alibaba.fastjson.annotation.JSONField
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import java.io.Serializable

/**
 * One entry of memberList / roomList. memberType: 1 inner, 2 meeting room, 3 outer; roomType 1 is
 * an MCU room.
 */
class AMSDKUserState : Serializable, AMSDKProguardKeep {
    var memberUUID: String? = null
    var memberType: Int = 0
    var roomType: Int = 0
    var roomId: String? = null
    var empId: String? = null
    var displayName: String? = null
    var email: String? = null
    var screenCode: String? = null
    var deptName: String? = null
    var deptNameSplit: String? = null
    var userAvatarUrl: String? = null
    var jobDesc: String? = null
    var extensionPhone: String? = null
    var cellphone: String? = null
    var callState: AMSDKCallState? = null

    /**
     * the entry as the server sent it
     */
    @JSONField(serialize = false, deserialize = false)
    var originalJsonStr: String? = null

    override fun toString(): String {
        return "UserState(memberUUID=$memberUUID, memberType=$memberType, roomType=$roomType, displayName=$displayName, callState=$callState)"
    }
}
