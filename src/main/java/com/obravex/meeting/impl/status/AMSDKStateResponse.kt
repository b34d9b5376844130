/*
 * Deserialized status event whose plain fields come straight from the event JSON, while memberList
 * and roomList stay raw strings. The two item lists are excluded from deserialization and stay
 * null until other code parses the strings into AMSDKUserState objects.
 */
package com.obravex.meeting.impl.status

import com.alibaba.fastjson.annotation.JSONField
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import java.io.Serializable

/**
 * A status event: eventId says what happened (0 ringing ... 25 meeting destroyed).
 * memberList / roomList hold each entry as JSON text.
 */
class AMSDKStateResponse : Serializable, AMSDKProguardKeep {
    /**
     * Stays -1 when the event has no eventId, which lies outside 0 to 25.
     */
    var eventId: Int = -1
    var memberUUID: String? = null
    var newUUID: String? = null
    var memberSource: String? = null
    var callNumber: String? = null
    var callState: AMSDKCallState? = null
    var memberList: List<String>? = null
    var roomList: List<String>? = null

    @JSONField(deserialize = false)
    var memberListItems: ArrayList<AMSDKUserState>? = null

    @JSONField(deserialize = false)
    var roomListItems: ArrayList<AMSDKUserState>? = null

    override fun toString(): String {
        // Lists are logged by size only.
        return "StateResponse(eventId=$eventId, memberUUID=$memberUUID, newUUID=$newUUID, memberSource=$memberSource, callState=$callState, members=${memberList?.size}, rooms=${roomList?.size})"
    }
}
