/*
 * Lifecycle states of a transport, from new through open and registered to closed, failed
 * registration or error.
 */
package com.obravex.mediasdk.transport;

public enum AMRTCMediaTransportState {
    kAMRTCMediaTransportStateNew,
    kAMRTCMediaTransportStateClose,
    kAMRTCMediaTransportStateOpen,
    kAMRTCMediaTransportStateRegistered,
    kAMRTCMediaTransportStateRegisteredFailed,
    kAMRTCMediaTransportStateError,
}
