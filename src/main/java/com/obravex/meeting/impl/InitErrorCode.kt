/*
 * Holds initialization result codes as strings. Names mark the 112x values as errors and the 110x
 * values as warnings. Compare them as strings, not numbers.
 */
package com.obravex.meeting.impl

object InitErrorCode {
    const val CODE_ERROR_PARAMS = "1120"
    const val CODE_ERROR_STATUS = "1121"
    const val CODE_ERROR_UNKNOWN = "1123"
    const val CODE_PERMISSION_NOT_GRANTED = "1122"
    const val CODE_WARN_ICE_LIST_FAILED = "1101"
    const val CODE_WARN_MEDIA_CONFIG = "1102"
    const val CODE_WARN_ICE_DETECTED_FAILED = "1103"
    const val CODE_WARN_GET_SLS_INFO_FAILED = "1104"
}
