/*
 * Marker interface with no members; ProgressRecord implements it.
 */
package com.obravex.meeting.impl.utils

interface AMSDKProguardKeep
