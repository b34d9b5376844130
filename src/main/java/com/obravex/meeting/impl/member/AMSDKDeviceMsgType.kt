/*
 * A marker annotation for device message type values. Source retention means the compiler drops
 * it, so it has no effect at runtime.
 */
package com.obravex.meeting.impl.member

/**
 * monitor callback type defines
 */
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.TYPE,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.PROPERTY_GETTER
)
/**
 * SOURCE retention keeps this annotation out of the class files, so reflection cannot see it.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AMSDKDeviceMsgType
