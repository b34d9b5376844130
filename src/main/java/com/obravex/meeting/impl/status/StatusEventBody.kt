/*
 * Serializable holder for one optional status response, null until set.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import java.io.Serializable

class StatusEventBody : Serializable, AMSDKProguardKeep {
    var body: AMSDKStateResponse? = null
}
