/*
 * A marker annotation for device type values, used on AMSDKMeetingDevice.deviceType. It is dropped
 * at compile time.
 */
package com.obravex.meeting.impl.member

/**
 * DeviceType defines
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
 * SOURCE retention means this annotation only documents intent and is never checked at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AMSDKInternalDeviceType
