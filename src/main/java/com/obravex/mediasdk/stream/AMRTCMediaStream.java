/*
 * Wraps one local or remote WebRTC media stream together with its configuration, the views
 * rendering it and its network state. The constructor copies the options. initStream then asks the
 * connection's media factory to build the audio/video stream and registers this object as the
 * camera events handler, whose events are forwarded to the stream callback. playWithView attaches
 * render views as sinks of the first video track and mirrors them for a local front camera.
 * stopPlay and stopPlayWithView detach views, and close stops playback and, for local video, the
 * camera.
 */
package com.obravex.mediasdk.stream;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.obravex.mediasdk.connection.AMRTCMediaConnection;
import com.obravex.mediasdk.device.AMRTCMediaDeviceManager;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.render.AMRTCRenderView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public class AMRTCMediaStream implements CameraVideoCapturer.CameraEventsHandler {
    private static final String TAG = "AMRTCMediaStream";

    //视频为true
    private boolean video;
    //音频为true
    private boolean audio;
    //屏幕分享
    private boolean screen;
    //默认为true
    private boolean local;
    //前后摄像头
    private boolean useBackCamera;
    //映射到视频采集的设备
    private String display;
    //main  screen
    private String mType;
    // 视频宽
    private int vWidth;
    // 视频高
    private int vHeight;
    // 视频帧率
    private int vFps;
    // 美颜开关
    private boolean useBeauty;
    // streamId
    private String mStreamId;

    /**
     * Starts at NET_GRADE_VIDEO (3). updateNetGrade stores any int it is given, without checking
     * it against NetGrade.
     */
    private int mNetGrade = NetGrade.NET_GRADE_VIDEO;

    private String mNetStatus = NetStatus.STATUS_NORMAL;
    private boolean main;

    /**
     * Stays null until a stream is passed to the constructor, initStream builds one, or
     * setMediaStream replaces it. The playback methods check for null before reading videoTracks.
     */
    private MediaStream mMediaStream;

    private AMRTCMediaStreamEventCallback mStreamEventCallback;

    /**
     * Views currently attached as sinks on the first video track. playWithView keeps duplicates
     * out, and getVideoSink returns this same list object.
     */
    private List<AMRTCRenderView> mRenderViews = new ArrayList<>();

    /**
     * Stored only when initStream creates the stream. It supplies the camera index for mirroring
     * and the camera stop in close, which sets it back to null.
     */
    private AMRTCMediaConnection mMediaConnection;

    public AMRTCMediaStream(AMRTCMediaStreamOptions mediaStreamOptions, AMRTCMediaStreamEventCallback listener) {
        this(mediaStreamOptions, null,listener);
    }

    public AMRTCMediaStream(AMRTCMediaStreamOptions mediaStreamOptions, MediaStream mediaStream, AMRTCMediaStreamEventCallback listener) {
        mMediaStream = mediaStream;
        mStreamEventCallback = listener;
        video = mediaStreamOptions.isVideo();
        audio = mediaStreamOptions.isAudio();
        screen = mediaStreamOptions.isScreen();
        useBackCamera = mediaStreamOptions.isUseBackCamera();
        display = mediaStreamOptions.getDisplay();
        mType = mediaStreamOptions.getMtype();
        vWidth = mediaStreamOptions.getvWidth();
        vFps = mediaStreamOptions.getvFps();
        useBeauty = mediaStreamOptions.isUseBeaty();
        vHeight = mediaStreamOptions.getvHeight();
        local = mediaStreamOptions.isLocal();
        mStreamId = mediaStreamOptions.getId();
        // main ends up true exactly when screen is false, which is why getType returns "main" for
        // every non-screen stream.
        if (!screen) {
            main =true;
        }

    }

    public void initStream(AMRTCMediaConnection mediaConnection) {
        // When neither audio nor video is requested, or the connection or its factory is missing,
        // nothing is built and mMediaStream keeps whatever the constructor received. The
        // CreateSuccess notice below fires in both cases.
        if ((audio || video) && mediaConnection != null && mediaConnection.getMediaFactory() != null) {
            mMediaConnection = mediaConnection;
            mMediaStream = mediaConnection.getMediaFactory().createVideoStreamWithId(mStreamId,
                    audio,
                    video,
                    useBeauty,
                    useBackCamera,
                    vWidth,
                    vHeight,
                    vFps,
                    this);
        }

        if (mStreamEventCallback != null) {
            mStreamEventCallback.onMediaStreamChange(this, AMRTCMediaStreamState.AMRTCMediaStreamStateCreateSuccess);
        }

    }

    /**
     * Each camera handler below maps one WebRTC camera event to the matching CameraEvent and drops
     * the string argument that WebRTC passes.
     */
    @Override
    public void onCameraError(String s) {
        if (mStreamEventCallback != null) {
            mStreamEventCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.CameraError);
        }
    }

    @Override
    public void onCameraDisconnected() {
        if (mStreamEventCallback != null) {
            mStreamEventCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.CameraDisconnected);
        }
    }

    @Override
    public void onCameraFreezed(String s) {
        if (mStreamEventCallback != null) {
            mStreamEventCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.CameraFreezed);
        }
    }

    @Override
    public void onCameraOpening(String s) {
        if (mStreamEventCallback != null) {
            mStreamEventCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.CameraOpening);
        }
    }

    @Override
    public void onFirstFrameAvailable() {
        if (mStreamEventCallback != null) {
            mStreamEventCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.FirstFrameAvailable);
        }
    }

    @Override
    public void onCameraClosed() {
        if (mStreamEventCallback != null) {
            mStreamEventCallback.onCameraEvent(AMRTCMediaStreamEventCallback.CameraEvent.CameraClosed);
        }
    }

    public MediaStream getMediaStream() {
        return mMediaStream;
    }

    public boolean isHasScreen() {
        return screen;
    }

    public boolean isHasVideo() {
        return video;
    }


    public String getStreamId() {
        return mStreamId;
    }

    public boolean isLocal() {
        return local;
    }


    public void updateNetGrade(int netGrade) {
        this.mNetGrade = netGrade;
    }


    public int getNetGrade() {
        return mNetGrade;
    }

    public String getNetStatus() {
        return mNetStatus;
    }

    public void updateNetStatus(String status) {
        this.mNetStatus = status;
    }

    /**
     * updateNetStatus's parameter does not carry this annotation, so it stores any string.
     */
    @StringDef({NetStatus.STATUS_NORMAL, NetStatus.STATUS_WEAK, NetStatus.STATUS_DISCONNECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetStatus {
        String STATUS_NORMAL = "NORMAL";
        String STATUS_WEAK = "WEAK";
        String STATUS_DISCONNECT = "DISCONNECTED";
    }


    /**
     * Grades rise from 0 (audio only) to 5 (HD video); new streams start at 3.
     */
    @IntDef({NetGrade.NET_GRADE_AUDIO, NetGrade.NET_GRADE_VERY_WEAK_VIDEO, NetGrade.NET_GRADE_WEAK_VIDEO, NetGrade.NET_GRADE_VIDEO, NetGrade.NET_GRADE_GOOD_VIDEO, NetGrade.NET_GRADE_HD_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetGrade {
        int NET_GRADE_AUDIO = 0;
        int NET_GRADE_VERY_WEAK_VIDEO = 1;
        int NET_GRADE_WEAK_VIDEO = 2;
        int NET_GRADE_VIDEO = 3;
        int NET_GRADE_GOOD_VIDEO = 4;
        int NET_GRADE_HD_VIDEO = 5;
    }

    /**
     * Detaches every tracked view from the first video track, releases the views marked
     * auto-release, and empties the list. With no stream or no video track there is nothing to
     * detach from, so the views are only released and the list cleared.
     */
    public void stopPlay() {

        if (mRenderViews.size() > 0) {
            if (mMediaStream == null || mMediaStream.videoTracks.size() == 0) {
                for (AMRTCRenderView renderView : mRenderViews) {
                    AMRTCLogger.info(TAG, "release render view");
                    if (renderView.isAutoRelease()) {
                        renderView.release();
                    }
                }
                mRenderViews.clear();
                return;
            }
            VideoTrack videoTrack = mMediaStream.videoTracks.get(0);
            if (videoTrack == null) {
                return;
            }
            for (AMRTCRenderView renderView : mRenderViews) {
                videoTrack.removeSink(renderView);
                AMRTCLogger.info(TAG, "release render view");
                if (renderView.isAutoRelease()) {
                    renderView.release();
                }
            }
            mRenderViews.clear();
        }
    }

    public void stopPreview() {
    }

    /**
     * Does nothing when there is no stream or video track. A view already in the list is skipped,
     * so a second call neither adds another sink nor resets its mirroring.
     */
    public void playWithView(AMRTCRenderView amrtcRenderView) {
        if (mMediaStream != null && mMediaStream.videoTracks.size() > 0) {
            VideoTrack videoTrack = mMediaStream.videoTracks.get(0);
            if (videoTrack == null) {
                AMRTCLogger.warn(TAG, "can't find view track");
                return;
            }
            AMRTCLogger.info(TAG, mMediaStream.getId() + " playWithView " + amrtcRenderView.hashCode());
            if (mRenderViews.indexOf(amrtcRenderView) == -1) {
                mRenderViews.add(amrtcRenderView);
                videoTrack.addSink(amrtcRenderView);
                AMRTCLogger.debug(TAG, "add video sink "+amrtcRenderView);
                // A local stream is mirrored for a front camera and not for a back one; remote
                // streams are never mirrored.
                if (isLocal()) {
                    if (amrtcRenderView instanceof View) {
                        // Falls back to index 0 when there is no connection or factory. A render
                        // view that is not an Android View has no Context for the camera lookup
                        // and is always mirrored.
                        int currentIndex = 0;
                        if (mMediaConnection != null && mMediaConnection.getMediaFactory() != null) {
                            currentIndex = mMediaConnection.getMediaFactory().getCurrentVideoInputIndex();
                        }
                        View view = (View) amrtcRenderView;
                        Context context = view.getContext();
                        final boolean back = AMRTCMediaDeviceManager.isBackCamera(context, currentIndex);
                        if (back) {
                            amrtcRenderView.setMirror(false);
                        } else {
                            amrtcRenderView.setMirror(true);
                        }
                    } else {
                        amrtcRenderView.setMirror(true);
                    }
                    AMRTCLogger.warn(TAG, "set local mirror");
                } else {
                    amrtcRenderView.setMirror(false);
                }
            }

        }
    }

    /**
     * Recomputes mirroring for every attached view of a local stream from the current capture
     * index: a back camera gives mirror false, a front camera gives true. Calling it after the
     * capture device changes brings the views in line. Remote streams return at once.
     */
    public void checkLocalStreamRender(Context context){
        if (!isLocal()) {
            return;
        }
        int currentIndex = 0;
        if (mMediaConnection != null && mMediaConnection.getMediaFactory() != null) {
            currentIndex = mMediaConnection.getMediaFactory().getCurrentVideoInputIndex();
        }
        final boolean back = AMRTCMediaDeviceManager.isBackCamera(context, currentIndex);
        for (AMRTCRenderView renderView : mRenderViews) {
            if (renderView != null) {
                renderView.setMirror(!back);
            }
        }
    }

    public void stopAllPlayView() {
        if (mRenderViews.size() > 0) {
            if (mMediaStream == null || mMediaStream.videoTracks.size() == 0) {
                for (AMRTCRenderView renderView : mRenderViews) {
                    AMRTCLogger.info(TAG, "release render view");
                    if (renderView.isAutoRelease()) {
                        renderView.release();
                    }
                }
                mRenderViews.clear();
            }
        }
    }

    /**
     * Removes one view from the first video track and from the list. A null view, a missing
     * stream, or a stream without a video track leaves both unchanged.
     */
    public void stopPlayWithView(AMRTCRenderView amrtcRenderView) {
        if (amrtcRenderView != null && mMediaStream != null && mMediaStream.videoTracks.size() > 0) {
            try {
                VideoTrack videoTrack = mMediaStream.videoTracks.get(0);
                videoTrack.removeSink(amrtcRenderView);
                AMRTCLogger.info(TAG, mMediaStream.getId() + " stop play view " + amrtcRenderView);
            } catch (Exception e) {

            }
            mRenderViews.remove(amrtcRenderView);
        }
    }

    public boolean getBeautyFlag() {
        return false;
    }

    public List<AMRTCRenderView> getVideoSink() {
        return mRenderViews;
    }

    /**
     * Since main is set for every non-screen stream, a screen stream yields "screen" and every
     * other stream yields "main".
     */
    public String getType() {
        if(isMain()){
            return "main";
        }else if(isHasScreen()){
            return "screen";
        }else{
            return null;
        }
    }

    public boolean isMain() {
        return main;
    }

    public void setMediaStream(MediaStream mediaStream) {
        this.mMediaStream = mediaStream;
    }

    /**
     * Stops playback first. For a local video stream it then stops camera capture through the
     * factory. Audio-only and remote streams only have their views stopped.
     */
    public void close() {
        stopPlay();

        if (isLocal() && video) {
            if (mMediaConnection != null && mMediaConnection.getMediaFactory() != null) {
                mMediaConnection.getMediaFactory().stopCameraCapture();
                // This reference is cleared only inside the factory check, so a second close finds
                // no connection and does not stop capture again.
                mMediaConnection = null;
            }
        }
    }
}
