package com.obravex.mediasdk.render;

/**
 * Events of a render view.
 */
public interface AMRTCRenderEvents {

    void onFirstFrameRendered();

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
}
