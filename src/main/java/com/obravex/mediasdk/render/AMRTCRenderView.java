package com.obravex.mediasdk.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * A texture view that a video track renders into. It reports the first frame and every change of
 * the frame size to its events, on the main thread.
 */
public class AMRTCRenderView extends TextureView implements VideoSink {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Kept for the time the view renders; frames are only measured here.
    private EglBase.Context mSharedContext;
    private AMRTCRenderEvents mEvents;
    /**
     * The view belongs to its host, which releases it, so streams never do.
     */
    private final boolean mAutoRelease = false;
    private volatile boolean mPaused = false;
    private volatile boolean mReleased = false;
    private boolean mFirstFrameRendered = false;
    private int mFrameWidth;
    private int mFrameHeight;
    private int mFrameRotation;

    public AMRTCRenderView(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, AMRTCRenderEvents events) {
        mSharedContext = sharedContext;
        mEvents = events;
        mReleased = false;
        mPaused = false;
        mFirstFrameRendered = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (mReleased || mPaused) {
            return;
        }
        final int width = frame.getRotatedWidth();
        final int height = frame.getRotatedHeight();
        final int rotation = frame.getRotation();
        final boolean first;
        final boolean changed;
        synchronized (this) {
            first = !mFirstFrameRendered;
            mFirstFrameRendered = true;
            changed = width != mFrameWidth || height != mFrameHeight || rotation != mFrameRotation;
            mFrameWidth = width;
            mFrameHeight = height;
            mFrameRotation = rotation;
        }
        if (first || changed) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AMRTCRenderEvents events = mEvents;
                    if (events == null) {
                        return;
                    }
                    if (first) {
                        events.onFirstFrameRendered();
                    }
                    if (changed) {
                        events.onFrameResolutionChanged(width, height, rotation);
                    }
                }
            });
        }
    }

    /**
     * Frames are dropped until the view is initialised again.
     */
    public void pauseVideo() {
        mPaused = true;
    }

    /**
     * Every frame is rendered; there is no rate reduction to turn off here.
     */
    public void disableFpsReduction() {
    }

    public void setMirror(final boolean mirror) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setScaleX(mirror ? -1f : 1f);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setScaleX(mirror ? -1f : 1f);
                }
            });
        }
    }

    public boolean isAutoRelease() {
        return mAutoRelease;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public void release() {
        mReleased = true;
        mEvents = null;
        mSharedContext = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
