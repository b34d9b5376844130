package com.obravex.meeting.impl.status

/**
 * A message pushed by the server; data is the JSON text of the whole frame, whose "body" is the
 * status event.
 */
class AMSDKWSMessageResponse(val data: String?)
