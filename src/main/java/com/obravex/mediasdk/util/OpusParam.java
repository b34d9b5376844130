/*
 * Opus settings for al_sdpByModifyOpusParam; fields left at zero or false are omitted from the
 * fmtp line.
 */
package com.obravex.mediasdk.util;

import java.io.Serializable;

public class OpusParam implements Serializable {
    public int maxAverageBitrate;
    public int maxPlaybackRate;
    public int minPtime;
    public boolean stereo;
    public boolean useInbandFec;
    public boolean useDtx;
    public int aaFec;
    public boolean nack;
}
