/*
 * Splits one encoder into one or two hardware encoder instances, so that a full-size stream and a
 * 320x180 (or 180x320) copy can be sent together. initEncode tears down any earlier encoders,
 * builds fresh ones, and gives each its own size and bitrate. encode then feeds the original frame
 * to encoder 0 and a scaled I420 copy to encoder 1. Rate changes are split by allocateKbps, and
 * each encoder's output passes through a CallbackProxy that stamps the simulcast index before
 * forwarding. The stream count stored by initEncode gates encode, setRateAllocation and
 * allocateKbps, which throw until it is 1 or 2.
 */
package org.webrtc;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hardware video encoder with simulcast, backed by one encoder per stream.
 */
@TargetApi(19)
class HardwareVideoEncoderSimulcastProxy implements VideoEncoder {
    private static final String TAG = "HardwareVideoEncoderSimulcastProxy";

    // Maximum supported simulcast encoders.
    private static final int NUM_SIMULCAST_STREAMS = 2;

    /**
     * These are also indices into encoders: encoder 0 carries full-size frames and encoder 1 the
     * scaled-down ones.
     */
    private static final int BIG_STREAM_INDEX = 0;
    private static final int SMALL_STREAM_INDEX = 1;
    // Upper bound for the small stream bitrate.
    private static final int SMALL_STREAM_MAX_BITRATE_KBPS = 200;
    // Share of the total bitrate given to the small stream.
    private static final float SMALL_STREAM_BITRATE_RATIO = 0.2f;
    // Frame rate ratio of the small stream.
    private static final float SMALL_STREAM_FPS_RATIO = 0.6f;

    /**
     * Integer math gives 180 * 16 = 2880, then / 9 = 320, so the small stream is 320x180 in
     * landscape and 180x320 otherwise.
     */
    private static final int SMALL_STREAM_WIDTH = 180 * 16 / 9;
    private static final int SMALL_STREAM_HEIGHT = 180;
    /**
     * Parallel lists: handlers.get(i) belongs to the thread started alongside encoders.get(i), and
     * release empties both together.
     */
    private List<HardwareVideoEncoder> encoders = new ArrayList<>();
    private List<Handler> handlers = new ArrayList<>();

    private String codecName;
    private VideoCodecType codecType;
    private Integer surfaceColorFormat;
    private Integer yuvColorFormat;
    private Map<String, String> params;
    private int keyFrameIntervalSec;
    private int forceKeyFrameIntervalMs;
    /**
     * Number of streams set up by the last initEncode; it stays 0 until then, which makes the
     * count checks throw.
     */
    private int acutalEnconderCnt;
    // Shared EGL context for the encoders.
    private EglBase14.Context sharedContext;

    /**
     * Throws an unchecked exception with no message; it serves as an assertion on stream counts.
     */
    private void check(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    /**
     * Only stores the configuration; no encoder or thread exists until initEncode calls
     * createEncoders.
     */
    public HardwareVideoEncoderSimulcastProxy(String codecName, VideoCodecType codecType, Integer surfaceColorFormat, Integer yuvColorFormat, Map<String, String> params,
                                              int keyFrameIntervalSec, int forceKeyFrameIntervalMs, EglBase14.Context sharedContext) {
        this.codecName = codecName;
        this.codecType = codecType;
        this.surfaceColorFormat = surfaceColorFormat;
        this.yuvColorFormat = yuvColorFormat;
        this.params = params;
        this.keyFrameIntervalSec = keyFrameIntervalSec;
        this.forceKeyFrameIntervalMs = forceKeyFrameIntervalMs;
        this.sharedContext = sharedContext;

    }

    /**
     * Always builds NUM_SIMULCAST_STREAMS encoders, each with its own BaseBitrateAdjuster, and
     * starts one named HandlerThread per encoder; release quits that thread's looper.
     */
    private void createEncoders() {
        for (int i = 0; i < NUM_SIMULCAST_STREAMS; i++) {
            encoders.add(new HardwareVideoEncoder(codecName, codecType, surfaceColorFormat, yuvColorFormat, params,
                    keyFrameIntervalSec, forceKeyFrameIntervalMs, new BaseBitrateAdjuster(), sharedContext));
            HandlerThread handlerThread = new HandlerThread("HardwareVideoEncoder_" + i);
            handlerThread.start();

            handlers.add(new Handler(handlerThread.getLooper()));
        }
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback callback) {
        check(settings.numberOfSimulcastStreams <= NUM_SIMULCAST_STREAMS);
        // Releasing first lets initEncode be called again: earlier encoders and their threads are
        // shut down before new ones are made.
        release();
        createEncoders();
        // Must be set before allocateKbps runs below, because allocateKbps checks it. A count of 0
        // passes the check above and leaves the loop with nothing to initialise.
        acutalEnconderCnt = settings.numberOfSimulcastStreams;
        for (int i = 0; i < acutalEnconderCnt; i++) {
            // Encoder 1 (small frames) reports simulcast index 0, encoder 0 reports index 1.
            int stream = i == 0 ? SMALL_STREAM_INDEX : BIG_STREAM_INDEX;
            // With one stream, the single encoder reports the big index and keeps the full size
            // and full start bitrate.
            if (1 == acutalEnconderCnt) stream = BIG_STREAM_INDEX;
            int width = settings.width;
            int height = settings.height;
            int startBitrate = settings.startBitrate;
            if (2 == acutalEnconderCnt) {
                if (i == 1) {
                    // Orientation picks the small size: a 1280x720 input gives encoder 1 a 320x180
                    // target, while a 720x1280 or square input gives 180x320.
                    width = settings.width > settings.height ? SMALL_STREAM_WIDTH : SMALL_STREAM_HEIGHT;
                    height = settings.width > settings.height ? SMALL_STREAM_HEIGHT : SMALL_STREAM_WIDTH;
                }
                // For example, a start bitrate of 1500 kbps yields {200, 1300}, so encoder 1
                // starts at 200 and encoder 0 at 1300.
                int[] kbps = allocateKbps(settings.startBitrate);
                startBitrate = i == 1 ? kbps[0] : kbps[1];
            }

            // Each per-stream encoder is told it carries a single stream; the other settings are
            // copied from the caller.
            Settings streamSettings =
                    new Settings(settings.numberOfCores, width, height,
                            startBitrate, settings.maxFramerate, settings.automaticResizeOn, 1);

            VideoCodecStatus code = initEncode(i, streamSettings, new CallbackProxy(callback, stream));
            if (code != VideoCodecStatus.OK) {
                Logging.e(TAG, "initEncode " + i + " failed:" + code.getNumber());
                // Returns at the first failing encoder, so later encoders stay uninitialised.
                return code;
            }
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        // Failures are only logged: every encoder's looper is still quit, both lists are cleared
        // and OK is returned.
        for (int i = 0; i < encoders.size(); i++) {
            VideoCodecStatus code = release(i);
            if (code != VideoCodecStatus.OK) {
                Logging.e(TAG, "release " + i + " failed:" + code.getNumber());
            }
            handlers.get(i).getLooper().quit();
        }
        encoders.clear();
        handlers.clear();
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        check(acutalEnconderCnt == 1 || acutalEnconderCnt == 2);
        // With one stream, the frame goes unchanged to encoder 0.
        if (acutalEnconderCnt == 1) return encode(0, frame, info);

        for (int i = 0; i < acutalEnconderCnt; i++) {
            if (i == 1) {
                // Encoder 1 gets a new frame scaled from the whole input down to the small size,
                // keeping the original's rotation and timestamp.
                VideoFrame.I420Buffer fi420 = frame.getBuffer().toI420();
                int smallWidth = frame.getBuffer().getWidth() > frame.getBuffer().getHeight() ? SMALL_STREAM_WIDTH : SMALL_STREAM_HEIGHT;
                int smallHeight = frame.getBuffer().getWidth() > frame.getBuffer().getHeight() ? SMALL_STREAM_HEIGHT : SMALL_STREAM_WIDTH;
                VideoFrame smallFrame = new VideoFrame(fi420.cropAndScale(0, 0, frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), smallWidth, smallHeight), frame.getRotation(), frame.getTimestampNs());
                // The I420 conversion is released once the scaled buffer exists, and the small
                // frame right after encoding, so each temporary buffer is released once.
                fi420.release();
                VideoCodecStatus smallCode = encode(i, smallFrame, info);
                smallFrame.release();
                if (VideoCodecStatus.OK != smallCode) {
                    Logging.e(TAG, "encode " + i + " failed:" + smallCode.getNumber());
                    return smallCode;
                }

            } else {
                // Encoder 0 runs first; if it fails, encoder 1 never sees this frame.
                VideoCodecStatus code = encode(i, frame, info);
                if (VideoCodecStatus.OK != code) {
                    Logging.e(TAG, "encode " + i + " failed:" + code.getNumber());
                    return code;
                }
            }
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
        VideoCodecStatus ret = VideoCodecStatus.OK;
        // Loops over every created encoder and stops at the first non-OK status.
        for (int i = 0; i < encoders.size(); i++) {
            ret = setChannelParameters(i, packetLoss, roundTripTimeMs);
            if (VideoCodecStatus.OK != ret) {
                Logging.e(TAG, "setChannelParameters " + i + " failed:" + ret.getNumber());
                return ret;
            }
        }
        return ret;
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        check(acutalEnconderCnt == 1 || acutalEnconderCnt == 2);
        if (acutalEnconderCnt == 1) return setRateAllocation(0, allocation, framerate);

        // The allocation sum is in bps: dividing by 1000 gives kbps for allocateKbps, and
        // multiplying back gives bps per stream. For example, 1,500,000 bps becomes 200,000 bps
        // for the small stream and 1,300,000 for the big one.
        int[] kbps = allocateKbps(allocation.getSum() / 1000);
        // The small encoder runs at 60% of the frame rate, truncated, so 30 fps becomes 18.
        VideoCodecStatus smallCode = setRateAllocation(SMALL_STREAM_INDEX,
                new BitrateAllocation(new int[][]{new int[]{kbps[0] * 1000}}), (int) (framerate * SMALL_STREAM_FPS_RATIO));

        VideoCodecStatus bigCode = setRateAllocation(BIG_STREAM_INDEX,
                new BitrateAllocation(new int[][]{new int[]{kbps[1] * 1000}}), framerate);
        // Both encoders are updated even if the first call fails; any failure is logged with both
        // codes and collapsed into ERROR.
        if (VideoCodecStatus.OK == smallCode && VideoCodecStatus.OK == bigCode)
            return VideoCodecStatus.OK;

        Logging.e(TAG, "setRateAllocation failed:" + smallCode.getNumber() + "||" + bigCode.getNumber());
        return VideoCodecStatus.ERROR;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        // Scaling settings come from the full-size encoder only.
        return getScalingSettings(BIG_STREAM_INDEX);
    }

    @Override
    public String getImplementationName() {
        return TAG;
    }

    // Returns {small, big}: the small stream gets a capped share of the total, the big one the rest.
    private int[] allocateKbps(int maxBitKbps) {
        check(acutalEnconderCnt == 1 || acutalEnconderCnt == 2);
        // With one stream, the whole budget sits in the big slot of the pair.
        if (acutalEnconderCnt == 1) return new int[]{0, maxBitKbps};

        // The float product is truncated and capped at 200: 2000 kbps gives min(400, 200) = 200
        // small and 1800 big, while 500 kbps gives 100 small and 400 big.
        int small = (int) Math.min(SMALL_STREAM_BITRATE_RATIO * maxBitKbps, SMALL_STREAM_MAX_BITRATE_KBPS);
        int big = maxBitKbps - small;
        return new int[]{small, big};
    }

    /**
     * These index-based helpers forward to encoders.get(i) and throw IndexOutOfBoundsException if
     * there is no encoder at i.
     */
    private VideoCodecStatus initEncode(int i, Settings settings, Callback encodeCallback) {
        return encoders.get(i).initEncode(settings, encodeCallback);
    }

    private VideoCodecStatus release(int i) {
        return encoders.get(i).release();
    }

    private VideoCodecStatus encode(int i, VideoFrame frame, EncodeInfo info) {
        return encoders.get(i).encode(frame, info);
    }

    private VideoCodecStatus setChannelParameters(int i, short packetLoss, long roundTripTimeMs) {
        return encoders.get(i).setChannelParameters(packetLoss, roundTripTimeMs);
    }

    private VideoCodecStatus setRateAllocation(int i, BitrateAllocation allocation, int framerate) {
        return encoders.get(i).setRateAllocation(allocation, framerate);
    }

    private ScalingSettings getScalingSettings(int i) {
        return encoders.get(i).getScalingSettings();
    }

    /**
     * Wraps the caller's callback for one encoder, so each encoded frame leaves with the simulcast
     * index fixed at construction.
     */
    private class CallbackProxy implements Callback {
        private Callback callback;
        private int simulcastIdx;

        public CallbackProxy(Callback callback, int idx) {
            this.callback = callback;
            this.simulcastIdx = idx;
        }

        @Override
        public void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info) {
            // Overwrites the field on the info object it was given before forwarding, rather than
            // building a new one.
            info.simulcastIdx = simulcastIdx;
            callback.onEncodedFrame(frame, info);
        }
    }
}
