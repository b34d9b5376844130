/*
 * Holds a member's call flags as nullable integers, so a flag missing from the server data stays
 * null and can be told apart from an explicit 0.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import java.io.Serializable

/**
 * Call state of a member; 1 means true.
 */
class AMSDKCallState : Serializable, AMSDKProguardKeep {
    var hasVideo: Int? = null
    var talking: Int? = null
    var mute: Int? = null
    var vmute: Int? = null
    var online: Int? = null
    var ringing: Int? = null

    override fun toString(): String {
        return "CallState(hasVideo=$hasVideo, talking=$talking, mute=$mute, vmute=$vmute, online=$online, ringing=$ringing)"
    }
}
