/*
 * Runs one WebRTC call session: a signaling connection over a transport feeds remote SDP and
 * stream notices in, and a PeerConnection built by the media factory produces the local offers,
 * answers and ICE candidates that go back out. The PeerConnection is created once signaling has
 * connected and the factory has finished init, whichever comes last, or on the first publish.
 * Publish, unpublish, subscribe, unsubscribe and newly created offers are queued while the
 * signaling state is not STABLE, and drained one at a time on later STABLE changes. WebRTC work is
 * funnelled through a single-thread executor, while a scheduled executor polls stats every second
 * and reports an aggregate every tenth poll. disconnect tears down signaling, audio routing, the
 * peer connection and any transport this class created.
 */
package com.obravex.mediasdk.connection;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.render.AMRTCRenderView;
import com.obravex.mediasdk.rtc.AMRTCMediaFactory;
import com.obravex.mediasdk.signal.AMRTCMediaSignalingConnection;
import com.obravex.mediasdk.signal.AMRTCMediaSignalingConnectionCallback;
import com.obravex.mediasdk.stream.AMRTCMediaStream;
import com.obravex.mediasdk.stream.AMRTCMediaStreamOptions;
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager;
import com.obravex.mediasdk.transport.AMRTCMediaTransport;
import com.obravex.mediasdk.transport.websocket.AMRTCMediaTransportWebSocket;
import com.obravex.mediasdk.util.ALSdpUtils;
import com.obravex.mediasdk.util.OpusParam;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

public class AMRTCMediaConnection implements AMRTCMediaSignalingConnectionCallback, PeerConnection.Observer, DataChannel.Observer, AMRTCMediaFactory.OnFactoryInitListener {
    private static final String TAG = "AMRTCMediaConnection";
    /**
     * Built and initialised in the constructor, then released and set to null by the teardown task
     * in destroyConnection, which is why the public wrappers below test it for null before use.
     */
    private AMRTCMediaFactory mMediaFactory;
    /**
     * One-thread scheduler used only by startGetStats; destroyConnection stops it with shutdownNow
     * so periodic stats polling ends before the peer connection is disposed.
     */
    private ScheduledExecutorService mExecutors;
    /**
     * Single worker thread behind submitTask. Tasks run in submission order, so a task that
     * submits another task (onSignalingChange calling addStream, for example) makes that inner
     * work run only after the current task returns.
     */
    private ExecutorService mExecutorService;
    private static final String DEFAULT_TRANSPORT_BIZ_TYPE = "SaturnMediaWs";
    /**
     * Set to null in disconnect, so every later use below tests it for null before sending.
     */
    private AMRTCMediaSignalingConnection mSignalingConnection;
    private PeerConnection mPeerConnection;
    /**
     * An empty or null path means no dump is active; createPeerConnection restarts a dump whose
     * path was stored before the peer connection existed, and destroyConnection stops it.
     */
    private String mAecFilePath;
    /**
     * Limit passed along with the path so a restarted dump in createPeerConnection uses the same
     * value the caller gave to startAECDump.
     */
    private int mAecDumpLimitSize = -1;
    /**
     * Set to null in disconnect; nearly every use below tests it for null first because signaling
     * and WebRTC callbacks can still arrive afterwards.
     */
    private AMRTCMediaConnectionEventCallback mAMRTCMediaConnectionEventCallback;

    /**
     * Comma-separated list of the distinct candidate types seen so far, grown in onIceCandidate;
     * for example a host candidate followed by an srflx one gives "host, srflx".
     */
    private String mIceCandidateStage;
    /**
     * Regularized local description last built by an offer or answer; subscribe and unsubscribe
     * apply it again, and isSSRCInSdp searches it for sending SSRCs.
     */
    private SessionDescription mLocalSdp;
    /**
     * Stored only after setRemoteDescription succeeds; regularSdpString compares its FEC version
     * with the local one and isSSRCInSdp searches it for receiving SSRCs.
     */
    private SessionDescription mRemoteSdp;
    /**
     * Copy-on-write so findStreamById and teardown can iterate a stable snapshot while executor
     * tasks and signaling callbacks add or remove entries.
     */
    private List<AMRTCMediaStream> mRemoteStreams = new CopyOnWriteArrayList<>();;
    /**
     * The single published local stream; it is set in publishStream, cleared in unPublishStream
     * and teardown, and drives SDP munging and local track lookups.
     */
    private AMRTCMediaStream mLocalStreams;
    /**
     * Deferred publish, unpublish, subscribe and unsubscribe requests made while signaling was not
     * STABLE; onSignalingChange takes at most one per STABLE event.
     */
    private ConcurrentLinkedQueue<AMRTCMediaStreamAction> mCacheMediaStreamActions = new ConcurrentLinkedQueue<>();
    /**
     * Offers created by onRenegotiationNeeded wait here until a STABLE signaling state lets them
     * be regularized and applied as the local description.
     */
    private ConcurrentLinkedQueue<SessionDescription> mCacheLocalSessionDescription = new ConcurrentLinkedQueue();
    /**
     * Exists only when the config's data-channel flag is set; sendData and onStateChange tolerate
     * its absence.
     */
    private DataChannel mDataChannel;

    private AMRTCMediaTransport mAMRTCMediaTransport;

    /**
     * Connection parameters; its "iceServices" array is read each time a peer connection is built,
     * and disconnect clears and drops it.
     */
    private JSONObject mParam;

    /**
     * When set and the main local stream has video, regularSdpString adds a simulcast SSRC group
     * to the local SDP.
     */
    private boolean mUseSimulcast;
    /**
     * Controls both the RtpDataChannels constraint and whether createPeerConnection opens the
     * ordered data channel.
     */
    private boolean mDataChannelFlag;
    /**
     * Built in createPeerConnection and reused by onRenegotiationNeeded for every later offer;
     * disconnect empties it.
     */
    private MediaConstraints mMediaConstraints;
    /**
     * Set by the teardown task; once true, submitTask drops new work and stats callbacks report
     * failure.
     */
    private volatile boolean mIsClosePeerConnection;

    /**
     * Keeps the negotiation-success event to one per connection; FAILED or CLOSED ICE states and a
     * CLOSED signaling state reset it.
     */
    private boolean mMediaNegotiationSuccess = false;
    /**
     * The first applied offer is sent as an invite and every later one as a modify; flips after
     * the first successful setLocalDescription.
     */
    private boolean mIsFirstCreateSDP = true;
    /**
     * Reflects only connect and disconnect calls, not whether signaling or media are actually up.
     */
    private boolean isConnected = false;
    /**
     * Rendezvous flag: set by onInitSuccess so connectSignaling knows it may build the peer
     * connection immediately.
     */
    private volatile boolean mIsFactoryInit = false;
    /**
     * Rendezvous flag: set when signaling connects before factory init, telling onInitSuccess to
     * build the peer connection.
     */
    private volatile boolean isNeedCreatePeerConnection = false;

    /**
     * Feeds the OfferToReceiveAudio constraint and, when false, makes onAddStream disable audio on
     * each new remote stream.
     */
    private boolean isReceiveAudio = true;
    /**
     * When false, muteSpeaker refuses requests to re-enable the local audio track.
     */
    private boolean isOpenMic = true;

    private boolean mOpenProximity;//是否打开近距离检测
    /**
     * Chooses the default route in connect: speakerphone when set, earpiece otherwise.
     */
    private boolean isOpenSpeakerLouder;
    /**
     * Optional; when present it decides per stream in onAddStream whether remote video starts
     * disabled.
     */
    private AMRTCMediaStreamController mMediaStreamController;
    /**
     * Sender carrying the first video track of the published non-screen stream; found in addStream
     * and used to swap tracks and toggle simulcast layers.
     */
    private RtpSender mCameraRtpSender;

    /**
     * Stream ids accepted from add notices when the subscribe limit is enabled.
     */
    private List<String> mSubscribeIds;
    private boolean isEnableSubscribeLimit;



    /**
     * Created in the constructor and stopped on the main thread during disconnect, after which it
     * is null.
     */
    private AMRTCAudioManager mAudioManager;

    /**
     * Renames raw WebRTC stats value names to the shorter keys used in reports, e.g.
     * googFrameRateReceived becomes recvFR; names not listed keep their original spelling.
     */
    private HashMap<String, String> mAlisMap = new HashMap<String, String>() {
        {
            put("aecDivergentFilterFraction", "aecDFF");
            put("audioInputLevel", "iLevel");
            put("googEchoCancellationQualityMin", "EC_QM");
            put("googEchoCancellationEchoDelayMedian", "EC_EDM");
            put("googEchoCancellationEchoDelayStdDev", "EC_EDSD");
            put("googEchoCancellationReturnLoss", "EC_RL");
            put("googEchoCancellationReturnLossEnhancement", "EC_RLE");
            put("googTypingNoiseState", "typingNS");
            put("audioOutputLevel", "oLevel");
            put("googDecodingCTSG", "decCTSG");
            put("googDecodingCTN", "decCTN");
            put("googDecodingNormal", "decNor");
            put("googDecodingPLC", "decPLC");
            put("googDecodingCNG", "decCNG");
            put("googDecodingPLCCNG", "decPLCCNG");
            put("googExpandRate", "expRate");
            put("bytesReceived", "bytesRecv");
            put("packetsReceived", "packetsRecv");
            put("codecImplementationName", "codec");
            put("googAccelerateRate", "accRate");
            put("googPreemptiveExpandRate", "preExpRate");
            put("googPreferredJitterBufferMs", "preJitBufMs");
            put("googFlushedBuffer", "flushedBuf");
            put("googSecondaryDecodedRate", "sndDecRate");
            put("googSpeechExpandRate", "speechExpRate");

            put("googJitterReceived", "jitRecv");
            put("googAvgEncodeMs", "avgEncMs");
            put("googBandwidthLimitedResolution", "bwLimitedRes");
            put("googPlisReceived", "plisRecv");
            put("googCpuLimitedResolution", "cpuLimitedRes");
            put("googFrameWidthSent", "sentW");
            put("googFrameRateInput", "inFR");
            put("googFrameRateSent", "sentFR");
            put("googFrameWidthInput", "inW");
            put("googEncodeUsagePercent", "encUsage");
            put("googFirsReceived", "firsRecv");
            put("googFrameHeightInput", "inH");
            put("googFrameHeightSent", "sentH");
            put("googViewLimitedResolution", "viewLimitedRes");
            put("googAdaptationChanges", "adaptChanges");
            put("googNacksReceived", "nacksRecv");
            put("googFirsSent", "firsSent");
            put("googFrameHeightReceived", "recvH");
            put("googFrameRateReceived", "recvFR");
            put("googFrameRateDecoded", "decFR");
            put("googFrameRateOutput", "outFR");
            put("googNacksSent", "nacksSent");

            put("googDecodeMs", "decMs");
            put("googMaxDecodeMs", "maxDecMs");
            put("googTargetDelayMs", "tarDelayMs");
            put("googRenderDelayMs", "renDelayMs");
            put("googFrameWidthReceived", "recvW");
            put("googPlisSent", "plisSent");
            put("googCurrentDelayMs", "curDelayMs");
            put("googJitterBufferMs", "jitBufMs");
            put("googMinPlayoutDelayMs", "syncDelayMs");

            put("googCaptureStartNtpTimeMs", "Ntp");
            put("googCodecName", "Codec");
            put("googRtt", "Rtt");
            put("googTrackId", "trackId");

            put("googActualEncBitrate", "actualEncBr");
            put("googBucketDelay", "bucketDelay");
            put("googAvailableReceiveBandwidth", "availableRecvBw");
            put("googAvailableSendBandwidth", "availableSendBw");
            put("googRetransmitBitrate", "retransBr");
            put("googTargetEncBitrate", "targetEncBr");
            put("googTransmitBitrate", "transBr");
            put("googChannelId", "channelId");

        }
    };
    /**
     * Aliased keys whose value is sampled every poll within a ten-poll window; for any other key
     * handleState keeps only the first sample of the window.
     */
    private List<String> mStatsList = new ArrayList<String>() {
        {
            add("expRate");
            add("accRate");
            add("preJitBufMs");
            add("flushedBuf");
            add("sndDecRate");
            add("speechExpRate");
            add("recvFR");
            add("decFR");
            add("outFR");
            add("nacksSent");
            add("curDelayMs");
            add("jitBufMs");
            add("syncDelayMs");
        }
    };
    /**
     * Per SSRC, per aliased stat name, the samples gathered in the current window; emptied after
     * each report.
     */
    private Map<String, Map<String, List<Object>>> recvAudioMap = new HashMap<>(10);//音频多路
    /**
     * Same layout as recvAudioMap, holding samples for receiving video SSRCs.
     */
    private Map<String, Map<String, List<Object>>> recvVideoMap = new HashMap<>(10);//视频多路
    /**
     * Latest values for sendAudio, sendVideo and sendVideoBwe, each overwritten every poll rather
     * than accumulated.
     */
    private Map<String, Map<String, Object>> sendMap = new HashMap<>(10);//本地数据
    /**
     * Reused wrapper that names a map (recvAudio or recvVideo) before it is serialized to JSON.
     */
    private Map<String, Object> reportMap = new HashMap<>();
    /**
     * Counts delivered stats samples; the tenth one triggers a report and a reset to zero.
     */
    private int mDataCount = 0;

    /**
     * Delegates with no stream controller, so every remote stream starts with video enabled.
     */
    public AMRTCMediaConnection(AMRTCMediaConnectionEventCallback eventCallback, JSONObject param, AMRTCMediaConnectionConfig connectionConfig, AMRTCMediaTransport mediaTransport) {
        this(eventCallback,param,connectionConfig,mediaTransport,null);
    }


    /**
     * Copies config flags, picks or creates the transport, starts async factory init, builds the
     * signaling connection and both executors. The PeerConnection is not created here; that waits
     * for connectSignaling and onInitSuccess, or for publishStream.
     */
    public AMRTCMediaConnection(AMRTCMediaConnectionEventCallback eventCallback, JSONObject param, AMRTCMediaConnectionConfig connectionConfig, AMRTCMediaTransport mediaTransport, AMRTCMediaStreamController controller) {
        mAMRTCMediaConnectionEventCallback = eventCallback;
        mDataChannelFlag = connectionConfig.isDataChannelFlag();
        mUseSimulcast = connectionConfig.isUseSimulcast();
        mParam = param;
        mAMRTCMediaTransport = mediaTransport;
        mOpenProximity = connectionConfig.isEnableAudioProximity();
        isOpenSpeakerLouder = connectionConfig.isUseSpeakerLouder();
        mSubscribeIds = connectionConfig.getSubscribeIds();
        isEnableSubscribeLimit = connectionConfig.isEnableSubscribeLimit();
        boolean shouldSendCreate = true;
        mMediaStreamController = controller;
        // In server mode the signaling connection is told not to send its create request.
        if (connectionConfig.getMediaConnectionMode() == AMRTCMediaConnectionMode.AMRTCMediaConnectionModeServer) {
            shouldSendCreate = false;
        }

        // A transport built here is marked as not app-created so destroyTransport disconnects it;
        // an app-supplied transport is left for the app to close.
        if (mediaTransport == null) {
            mAMRTCMediaTransport = new AMRTCMediaTransportWebSocket(param.getJSONObject("rtcWsRegInfo"), DEFAULT_TRANSPORT_BIZ_TYPE, connectionConfig.getOkHttpClient());
            mAMRTCMediaTransport.setCreateByApp(false);
        } else {
            mAMRTCMediaTransport = mediaTransport;
            mAMRTCMediaTransport.setCreateByApp(true);
        }

        isReceiveAudio = connectionConfig.isAudioEnable();
        isOpenMic = connectionConfig.isOpenMic();
        // Init finishes asynchronously and reports back through onInitSuccess, which may run
        // before or after connectSignaling.
        mMediaFactory = new AMRTCMediaFactory();
        mMediaFactory.init(connectionConfig, this);

        // Signaling callbacks come back to this object through the callback interface it
        // implements.
        mSignalingConnection = new AMRTCMediaSignalingConnection(mAMRTCMediaTransport, this, shouldSendCreate, param.getJSONObject("bizInfo"), param.getJSONObject("bizHeader"), connectionConfig.getClientType());

        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutors = Executors.newScheduledThreadPool(1);

        mAudioManager = AMRTCAudioManager.create(connectionConfig.getContext());

    }

    /**
     * Guards against a second call, opens signaling and starts audio routing with the configured
     * default device. Repeated calls are logged and ignored until disconnect clears isConnected.
     */
    public void connect() {
        if (isConnected) {
            AMRTCLogger.debug(TAG, "media connection already connected ");
            return;
        }
        isConnected = true;
        mSignalingConnection.connect();

        // Proximity detection follows the config flag; the null argument is passed straight
        // through to the audio manager.
        mAudioManager.start(mOpenProximity, null);
        if (isOpenSpeakerLouder) {
            mAudioManager.setDefaultAudioDevice(AMRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        }else{
            mAudioManager.setDefaultAudioDevice(AMRTCAudioManager.AudioDevice.EARPIECE);
        }

    }

    public AMRTCAudioManager getAudioManager() {
        return mAudioManager;
    }

    public boolean isSpeakerEnabled() {
       return mAudioManager.getSelectedAudioDevice() == AMRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    /**
     * Reflects only connect and disconnect calls, not the signaling or ICE state.
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Builds the peer connection if none exists yet, then on the executor either adds the stream
     * (when STABLE) or queues a publish action for the next STABLE change. A null stream only
     * triggers the peer connection creation.
     */
    public void publishStream(AMRTCMediaStream localStream) {
        if (mPeerConnection == null) {
            List<AMRTCIceServer> server = getIceServersFromParam();
            createPeerConnection(server);
        }
        if (localStream != null) {
            // Stored before the executor runs so regularSdpString and the local track helpers see
            // the stream for the offer that adding it will trigger.
            mLocalStreams = localStream;
            submitTask(new Runnable() {
                @Override
                public void run() {
                    if (mPeerConnection.signalingState() == PeerConnection.SignalingState.STABLE) {
                        addStream(localStream);
                    } else {
                        mCacheMediaStreamActions.offer(new AMRTCMediaStreamAction("publish", localStream));
                    }
                }
            });

        }
    }

    /**
     * Forwards the count as the value for config key 1 of the media factory; nothing happens once
     * the factory has been released.
     */
    public void updateOnlineUsers(int onlineUsers) {
        setConfigIntVar(1,onlineUsers);
    }

    /**
     * Reads each entry of the "iceServices" array as url, username and credential; the result
     * keeps the array's order.
     */
    private List<AMRTCIceServer> getIceServersFromParam() {
        List<AMRTCIceServer> result = new ArrayList<>();
        JSONArray jsonArray = mParam.getJSONArray("iceServices");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject turnObject = jsonArray.getJSONObject(i);
            AMRTCIceServer turnServer = new AMRTCIceServer(turnObject.getString("url"),
                    turnObject.getString("username"), turnObject.getString("credential"));
            result.add(turnServer);
        }
        return result;
    }

    /**
     * Reports false after teardown has released the factory.
     */
    public boolean isCameraOpen() {
        if (mMediaFactory == null) {
            return false;
        }
        return mMediaFactory.isCameraOpen();
    }

    /**
     * Adds the stream to the peer connection on the executor, which causes WebRTC to ask for
     * renegotiation. For non-screen streams it then finds the sender whose track matches the
     * stream's first video track by id and kind and keeps it as mCameraRtpSender.
     */
    private void addStream(final AMRTCMediaStream mediaStream) {
        if (mediaStream.getMediaStream().audioTracks.size() <= 1) {
            mediaStream.getMediaStream().videoTracks.size();
        }

        submitTask(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.info(TAG, "add stream " + mediaStream.getStreamId());
                MediaStream stream = mediaStream.getMediaStream();
                mPeerConnection.addStream(stream);
                // Screen streams return here, so mCameraRtpSender keeps referring only to camera
                // video.
                if (mediaStream.isHasScreen()) {
                    return;
                }
                List<RtpSender> rtpSenders = mPeerConnection.getSenders();

                VideoTrack videoTrack = null;
                List<VideoTrack> videoTracks = stream.videoTracks;
                if (videoTracks.size() > 0) {
                    videoTrack = videoTracks.get(0);
                }

                // Audio-only streams leave mCameraRtpSender unchanged.
                if (videoTrack == null) {
                    return;
                }
                AMRTCLogger.info(TAG, "videoTrack id is " + videoTrack.id() + " kind is " + videoTrack.kind());
                for (RtpSender rtpSender : rtpSenders) {
                    AMRTCLogger.info(TAG, "rtpSender trackId  " + rtpSender.track().id() + " kind is " + rtpSender.track().kind());
                    // Both id and kind must match, so an audio sender whose track happens to share
                    // the id is skipped.
                    if (TextUtils.equals(rtpSender.track().id(), videoTrack.id()) && TextUtils.equals(rtpSender.track().kind(), videoTrack.kind())) {
                        AMRTCLogger.debug(TAG, "find camera rtp sender ");
                        mCameraRtpSender = rtpSender;
                        break;
                    }
                }
            }
        });
    }



    /**
     * Swaps the camera source in place: local render views are paused, a new video track is built
     * from the options for the same stream id, the views are moved onto it, and the camera sender
     * is switched to it, so no renegotiation is needed. Does nothing when no camera sender was
     * found in addStream.
     */
    public void restartCameraInput(final AMRTCMediaStreamOptions mediaStreamOptions) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if(mCameraRtpSender == null) {
                    AMRTCLogger.debug(TAG, "switch Input failed mCameraRtpSender is null");
                    return;
                }
                // Views are paused before the new track exists so they do not show frames from the
                // old capturer during the switch.
                List<AMRTCRenderView> videoSinks = mLocalStreams.getVideoSink();
                for(AMRTCRenderView videoSink: videoSinks ) {
                    videoSink.pauseVideo();
                }
                //创建新的VideoTrack
                if (mMediaFactory != null) {
                    // The true flag given to setTrack hands ownership of the new track to the
                    // sender, which then disposes it. If the factory is already released the views
                    // stay paused.
                    VideoTrack localVideoTrack = mMediaFactory.createVideoTrackWithTrackId(mLocalStreams.getStreamId(),
                    mediaStreamOptions.isUseBackCamera(), mediaStreamOptions.getvWidth(),
                    mediaStreamOptions.getvHeight(), mediaStreamOptions.isUseBeaty(),
                    mediaStreamOptions.getvFps(),mLocalStreams);

                    for (AMRTCRenderView videoSink: videoSinks) {
                        localVideoTrack.addSink(videoSink);
                        videoSink.disableFpsReduction();
                    }
                    // 绑定新的VideoTrack
                    mCameraRtpSender.setTrack(localVideoTrack, true);
                }
            }
        });
    }
    public AMRTCMediaFactory getMediaFactory() {
        return mMediaFactory;
    }
    /**
     * Runs on the executor; removing the stream triggers renegotiation, and the camera sender
     * reference is dropped when it was carrying this stream's video track.
     */
    private void removeStream(final AMRTCMediaStream mediaStream) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                MediaStream stream = mediaStream.getMediaStream();
                mPeerConnection.removeStream(stream);
                VideoTrack videoTrack = null;
                List<VideoTrack> videoTracks = stream.videoTracks;
                if (videoTracks.size() > 0) {
                    videoTrack = videoTracks.get(0);
                }

                // Compares the sender's current track with the removed stream's first video track
                // so a later restartCameraInput cannot act on a removed sender.
                if (mCameraRtpSender != null && mCameraRtpSender.track().equals(videoTrack)) {
                    mCameraRtpSender = null;
                }

            }
        });
    }

    /**
     * Clears mLocalStreams at once, then on the executor removes the stream (when STABLE) or
     * queues an unpublish action, and finally stops camera or screen capture depending on the
     * stream type.
     */
    public void unPublishStream(final AMRTCMediaStream localStream) {
        if (localStream != null) {
            // Cleared before the removal runs, so the next offer's regularSdpString no longer tags
            // or munges for this stream.
            mLocalStreams = null;
            submitTask(new Runnable() {
                @Override
                public void run() {
                    if (mPeerConnection.signalingState() == PeerConnection.SignalingState.STABLE) {
                        removeStream(localStream);
                    } else {
                        mCacheMediaStreamActions.offer(new AMRTCMediaStreamAction("unPublish", localStream));
                    }
                }
            });


            // Submitted after the removal task, so capture stops only once the stream is out of
            // the peer connection or its removal is queued.
            if (localStream.isHasVideo()) {
                submitTask(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaFactory != null) {
                            mMediaFactory.stopCameraCapture();
                        }

                    }
                });

            } else if (localStream.isHasScreen()) {
                submitTask(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaFactory != null) {
                            mMediaFactory.stopScreenCapture();
                        }
                    }
                });

            }

        }
    }

    /**
     * A remote stream that already has media is just reported as subscribed. Otherwise, when
     * STABLE, the stored local SDP is applied again and a subscribe message carrying that SDP and
     * the stream id is sent; when not STABLE the request is queued for the next STABLE change.
     */
    public void subscribeStream(final AMRTCMediaStream remoteStream) {
        if (remoteStream.getMediaStream() != null) {
            mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamSubscribed, remoteStream);
        } else {
            AMRTCLogger.info(TAG, "subscribe stream and set local sdp" + mLocalSdp.description);
            submitTask(new Runnable() {
                @Override
                public void run() {

                    if (mPeerConnection.signalingState() == PeerConnection.SignalingState.STABLE) {
                        AMRTCLogger.info(TAG, "subscribe stream signal state is stable");
                        // Re-applying the same local description is what allows the subscribe
                        // message to carry the current SDP; the server answer then arrives through
                        // answerSignaling.
                        mPeerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {
                            }

                            @Override
                            public void onSetSuccess() {
                                AMRTCLogger.info(TAG, "subscribe stream success");
                                if (mSignalingConnection != null) {
                                    List<String> streamIds = new ArrayList<String>(1);
                                    streamIds.add(remoteStream.getStreamId());
                                    mSignalingConnection.sendSubscribeMessageWithSDP(mLocalSdp, streamIds);
                                }
                            }

                            @Override
                            public void onCreateFailure(String s) {
                            }

                            // Failure is only logged and reported as a signalError event with code
                            // 301; the subscribe message is not sent.
                            @Override
                            public void onSetFailure(String s) {
                                AMRTCLogger.error(TAG, "set local sdp failed when subscribe stream and " + s);
                                Map<String, String> params = new HashMap<>();
                                params.put("errMsg", "setLocalDescriptionOnFailed");
                                params.put("errCode", "301");
                                params.put("value", "signalError");
                                AMRTCLogger.event(TAG, "signalError", params);

                            }
                        }, mLocalSdp);

                    } else {
                        AMRTCLogger.debug(TAG, "subscribe stream failed and add to cache");
                        mCacheMediaStreamActions.offer(new AMRTCMediaStreamAction("subscribe", remoteStream));
                    }

                }
            });

        }
    }

    public String getSessionId() {
        return mAMRTCMediaTransport == null ? null : mAMRTCMediaTransport.getSessionId();
    }

    /**
     * Mirror of subscribeStream for removal; local streams are ignored. When STABLE it re-applies
     * the local SDP and sends an unsubscribe message with the stream id, otherwise it queues an
     * unsubscribe action.
     */
    public void unsubscribeStream(final AMRTCMediaStream remoteStream) {
        if (!remoteStream.isLocal()) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    if (mPeerConnection.signalingState() == PeerConnection.SignalingState.STABLE) {

                        mPeerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {
                            }

                            @Override
                            public void onSetSuccess() {
                                if (mSignalingConnection != null) {
                                    List<String> streamIds = new ArrayList<String>(1);
                                    streamIds.add(remoteStream.getStreamId());
                                    mSignalingConnection.sendUnSubscribeMessageWithSDP(mLocalSdp, streamIds);
                                }
                            }

                            @Override
                            public void onCreateFailure(String s) {
                            }

                            @Override
                            public void onSetFailure(String s) {
                                AMRTCLogger.error(TAG, "set local sdp failed when unsubscribe stream and " + s);
                                Map<String, String> params = new HashMap<>();
                                params.put("errMsg", "setLocalDescriptionOnFailed");
                                params.put("errCode", "301");
                                params.put("value", "signalError");
                                AMRTCLogger.event(TAG, "signalError", params);
                            }
                        }, mLocalSdp);


                    } else {
                        mCacheMediaStreamActions.offer(new AMRTCMediaStreamAction("unSubscribe", remoteStream));
                    }
                }
            });

        }
    }

    /**
     * Drops the task with a log line once the executor is gone, shut down, or teardown has
     * started, so callbacks arriving after disconnect do nothing.
     */
    private void submitTask(Runnable runnable) {
        if (mExecutorService != null && !mExecutorService.isShutdown() && !mIsClosePeerConnection) {
            mExecutorService.submit(runnable);
        } else {
            AMRTCLogger.info(TAG, "mExecutorService is null just return");
        }

    }

    public void dtmf(int type) {

    }

    /**
     * Sends text over the data channel. The message must be non-empty and the channel must be OPEN
     * at call time; the send itself runs later on the executor, with the binary flag false so the
     * peer receives it as text.
     */
    public void sendData(final String msg) {
        if (TextUtils.isEmpty(msg) || mDataChannel == null || mDataChannel.state() != DataChannel.State.OPEN) {
            AMRTCLogger.warn(TAG, "send data failed , data channel state is not open  ");
            return;
        }
        submitTask(new Runnable() {
            @Override
            public void run() {

                AMRTCLogger.info(TAG, "send data channel " + msg);
                // String.getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the UTF-8 decoding in onMessage.
                ByteBuffer buffer = ByteBuffer.wrap(msg.getBytes());
                mDataChannel.send(new DataChannel.Buffer(buffer, false));

            }
        });
    }

    /**
     * Sends hangup, closes signaling, stops audio routing on the main thread, tears down the peer
     * connection and any transport this class created, then drops the callback, SDPs, parameters
     * and both queues.
     */
    public void disconnect() {
        AMRTCLogger.debug(TAG, "disconnect");
        isConnected = false;
        if (mSignalingConnection != null) {
            // The hangup is sent before the signaling connection is closed so the far side learns
            // the session ended.
            mSignalingConnection.sendHangup();
            mSignalingConnection.disconnect();
        }
        mSignalingConnection = null;


        if (mAudioManager != null) {
            // The focus listener is removed right away, while stopping the audio manager is posted
            // to the main looper.
            mAudioManager.setAudioFocusChangeListener(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mAudioManager != null) {
                        mAudioManager.stop();
                    }
                    mAudioManager = null;
                }
            });
        }


        // The teardown task submitted here runs after tasks already queued, while the fields below
        // are cleared immediately on the calling thread.
        destroyConnection();
        destroyTransport();
        mAMRTCMediaConnectionEventCallback = null;
        mLocalSdp = null;
        mRemoteSdp = null;

        if(mParam != null){
            mParam.clear();
            mParam = null;
        }

        if (mMediaConstraints != null) {
            mMediaConstraints.mandatory.clear();
            mMediaConstraints.optional.clear();
            mMediaConstraints = null;
        }

        mMediaStreamController = null;
        mCacheLocalSessionDescription.clear();
        mCacheMediaStreamActions.clear();
    }

    /**
     * Only a transport this class built in the constructor is disconnected; an app-supplied one
     * stays open for the app.
     */
    private void destroyTransport() {
        if (mAMRTCMediaTransport != null && !mAMRTCMediaTransport.isCreateByApp()) {
            mAMRTCMediaTransport.disconnect();
            mAMRTCMediaTransport = null;
        }
    }

    /**
     * Sends a data-channel signal {"type":"signal","content":{"cmd":"hd_video","feed_id":uuid}};
     * an empty uuid is refused, and nothing is sent unless the data channel is open.
     */
    public void enableHDVideo(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            AMRTCLogger.warn(TAG, "enable hd video failed , uuid is empty");
            return;
        }
        JSONObject content = new JSONObject();
        content.put("cmd", "hd_video");
        content.put("feed_id", uuid);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "signal");
        jsonObject.put("content", content);
        sendData(jsonObject.toJSONString());

    }

    /**
     * Enables or disables the first audio track of the local stream on the executor, so it
     * controls outgoing microphone audio. Re-enabling is refused when the config opened without
     * the microphone.
     */
    public void muteSpeaker(final boolean mute) {
        if (!mute && !isOpenMic) {
            AMRTCLogger.info(TAG," don't open mic but want unmute speaker");
            return;
        }
        submitTask(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.info(TAG,"mute speaker " + mute);
                if (mLocalStreams.isLocal() && mLocalStreams.getMediaStream() != null && mLocalStreams.getMediaStream().audioTracks.size() > 0) {
                    AudioTrack audioTrack = mLocalStreams.getMediaStream().audioTracks.get(0);
                    audioTrack.setEnabled(!mute);//todo 异常检查
                }
            }
        });

    }

    public void startPlayAudio(String url) {
        if (mMediaFactory != null) {
            mMediaFactory.startPlayAudio(url);
        }

    }

    /**
     * Uses -1 as the size limit, the same default that mAecDumpLimitSize starts with.
     */
    public void startAECDump(String filePath) {
        startAECDump(filePath, -1);
    }


    /**
     * Stores path and limit first so createPeerConnection can restart the dump if the peer
     * connection is built later; the factory call starts it now when a factory exists.
     */
    public void startAECDump(String filePath, int maxSize) {
        mAecFilePath = filePath;
        mAecDumpLimitSize = maxSize;
        if (mMediaFactory != null) {
            mMediaFactory.startAecDump(mAecFilePath, maxSize);
        }

    }

    /**
     * Clearing the path stops createPeerConnection and teardown from starting or stopping the dump
     * again.
     */
    public void stopAECDump() {
        mAecFilePath = "";
        if (mMediaFactory != null) {
            mMediaFactory.stopAecDump();
        }

    }

    public void setConfigIntVar(int key, int value) {
        if (mMediaFactory != null) {
            mMediaFactory.setConfigIntVar(key, value);
        }

    }

    /**
     * Returns 0 once the factory has been released.
     */
    public int getConfigIntVar(int key) {
        if (mMediaFactory == null) {
            return 0;
        }

        return mMediaFactory.getConfigIntVar(key);
    }

    public void stopScreenShare(AMRTCMediaStream screenStream) {

    }

    /**
     * Returns the first video track of the local stream, or null when there is no local stream, it
     * is not local, it has no media stream or it has no video.
     */
    private VideoTrack getLocalVideoTrack() {
        if (mLocalStreams == null || !mLocalStreams.isLocal() || mLocalStreams.getMediaStream() == null || mLocalStreams.getMediaStream().videoTracks.size() <= 0) {
            return null;
        }
        return mLocalStreams.getMediaStream().videoTracks.get(0);
    }

    /**
     * Same lookup as getLocalVideoTrack for the first audio track.
     */
    private AudioTrack getLocalAudioTrack() {
        if (mLocalStreams == null || !mLocalStreams.isLocal() || mLocalStreams.getMediaStream() == null || mLocalStreams.getMediaStream().audioTracks.size() <= 0) {
            return null;
        }
        return mLocalStreams.getMediaStream().audioTracks.get(0);
    }

    /**
     * Restarts capture and re-enables the local video track so frames flow to the peer again.
     */
    public void startCameraCapture() {
        if (mMediaFactory == null) {
            return;
        }
        mMediaFactory.startCameraCapture();
        setVideoEnable(true);
    }

    /**
     * Stops capture and disables the local video track; the track stays in the peer connection, so
     * no renegotiation follows.
     */
    public void stopCameraCapture() {
        if (mMediaFactory == null) {
            return;
        }
        mMediaFactory.stopCameraCapture();
        setVideoEnable(false);
    }

    private void setVideoEnable(boolean enable) {
        VideoTrack videoTrack = getLocalVideoTrack();
        if (videoTrack != null) {
            videoTrack.setEnabled(enable);
        }
    }

    /**
     * Starts true and changes only when setAudioEnable finds a local audio track.
     */
    private boolean audioEnableState = true;

    /**
     * Logs an AudioEnable event, then enables or disables the first local audio track. The stored
     * state is the value setEnabled returns, and it is left unchanged when there is no local audio
     * track.
     */
    public void setAudioEnable(boolean enable) {
        HashMap<String, String> params = new HashMap<>();
        params.put("enable", String.valueOf(enable));
        AMRTCLogger.event("conference", "AudioEnable", params);
        AMRTCLogger.debug(TAG, "set audio enable " + enable);

        AudioTrack audioTrack = getLocalAudioTrack();
        if (audioTrack != null) {
            audioEnableState = audioTrack.setEnabled(enable);
        }
    }

    public boolean getAudioEnableState() {
        return audioEnableState;
    }

    public void enableAudioOutput(boolean enable) {
        AMRTCLogger.debug(TAG, "set audio output enable " + enable);
        if (mMediaFactory != null) {
            mMediaFactory.enableAudioOutput(enable);
        }
    }

    /**
     * Enables or disables the first video track of the stream locally, then always sends a modify
     * message without SDP carrying the stream id and the video flag, even when the stream id is
     * unknown locally.
     */
    public void streamVideo(String streamId, boolean receiveVideo) {
        AMRTCLogger.info(TAG, "stream video enable " + streamId + "  enable " + receiveVideo);
        AMRTCMediaStream stream = findStreamById(streamId);
        if (stream != null && stream.getMediaStream() != null) {
            List<VideoTrack> videoTracks = stream.getMediaStream().videoTracks;
            if (videoTracks.size() > 0) {
                VideoTrack videoTrack = videoTracks.get(0);
                videoTrack.setEnabled(receiveVideo);
            }
        }
        // Modify info sent with a null SDP, e.g. {"video":false,"stream":"s1"} for
        // streamVideo("s1", false).
        JSONObject info = new JSONObject();
        info.put("video", receiveVideo);
        info.put("stream", streamId);
        if (mSignalingConnection != null) {
            mSignalingConnection.sendModifyMessageWithSDP(null, info);
        }

    }

    /**
     * Audio counterpart of streamVideo: the receiveVideo parameter is the audio flag, applied to
     * the first audio track and sent as the "audio" key of the modify message.
     */
    public void streamAudio(String streamId, boolean receiveVideo) {
        //同上
        AMRTCLogger.info(TAG, "stream video enable " + streamId + "  enable " + receiveVideo);
        AMRTCMediaStream stream = findStreamById(streamId);
        if (stream != null && stream.getMediaStream() != null) {
            List<AudioTrack> audioTracks = stream.getMediaStream().audioTracks;
            if (audioTracks.size() > 0) {
                AudioTrack videoTrack = audioTracks.get(0);
                videoTrack.setEnabled(receiveVideo);
            }
        }

        JSONObject info = new JSONObject();
        info.put("audio", receiveVideo);
        info.put("stream", streamId);
        if (mSignalingConnection != null) {
            mSignalingConnection.sendModifyMessageWithSDP(null, info);
        }


    }

    /**
     * Searches remote streams first and falls back to the local stream, so a remote stream sharing
     * the local id wins; returns null when nothing matches.
     */
    public AMRTCMediaStream findStreamById(String streamId) {
        AMRTCMediaStream result = null;
        for (AMRTCMediaStream mediaStream : mRemoteStreams) {
            if (mediaStream != null && mediaStream.getStreamId().equals(streamId)) {
                result = mediaStream;
                break;
            }
        }
        if (result == null && mLocalStreams != null && mLocalStreams.getStreamId().equals(streamId)) {
            result = mLocalStreams;
        }
        return result;
    }

    /**
     * Returns 0 when the factory has been released.
     */
    public int getCurrentVideoInputIndex() {
        if (mMediaFactory == null) {
            return 0;
        }
        return mMediaFactory.getCurrentVideoInputIndex();
    }

    /**
     * Refuses the switch while no local stream is published; the callback is passed through to the
     * factory.
     */
    public void changeVideoInputDevice(int deviceIndex, AMRTCMediaFactory.SwitchDeviceCallBack callBack) {
        AMRTCLogger.info(TAG, "change device change video device by index:" + deviceIndex);
        if (mLocalStreams == null || mMediaFactory == null) {
            AMRTCLogger.warn(TAG, "changeVideoInputDevice: there's no camera stream sending yet.");
            return;
        }
        mMediaFactory.changeVideoInputDevice(deviceIndex, callBack);

    }

    /**
     * Runs on the executor so the device change is ordered with other WebRTC work.
     */
    public void changeAudioInputDevice(final String newDeviceId) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.info(TAG, "change audio input device " + newDeviceId);
                if (mMediaFactory == null) {
                    return;
                }
                mMediaFactory.changeAudioInputDevice(newDeviceId);

            }
        });

    }

    /**
     * Routes playback through the audio manager, which must still exist, i.e. disconnect has not
     * completed its main-thread stop.
     */
    public void changeAudioOutputDevice(AMRTCAudioManager.AudioDevice device) {
        AMRTCLogger.info(TAG, "change audio output device " + device);
        mAudioManager.selectAudioDevice(device);
    }

    /**
     * Reports false at once when there is no peer connection or ICE is CLOSED or FAILED; otherwise
     * fetches legacy stats and reports false instead if teardown started while they were being
     * gathered.
     */
    public void getInstantStatusForMedia(final AMRTCStatsCallback callback) {

        if (mPeerConnection == null || mPeerConnection.iceConnectionState() == PeerConnection.IceConnectionState.CLOSED || mPeerConnection.iceConnectionState() == PeerConnection.IceConnectionState.FAILED) {
            AMRTCLogger.info(TAG, "Get Status but peer connection has been released or not null");
            if (callback != null) {
                callback.onCompleted(false,null);
            }
            return;
        }

        mPeerConnection.getStats(new StatsObserver() {
                                     @Override
                                     public void onComplete(StatsReport[] statsReports) {

                                         if (mIsClosePeerConnection) {
                                             AMRTCLogger.info(TAG, "get stats but peer connection has been released");
                                             if (callback != null) {
                                                 callback.onCompleted(false, null);
                                             }
                                             return;
                                         }

                                         if (callback != null) {
                                             callback.onCompleted(true, statsReports);
                                         }

                                     }
                                 }
                , null);
    }

    /**
     * Turns one raw stats pull into an AMRTCStats. Only ssrc and VideoBwe reports are used: each
     * ssrc report is tagged as sendAudio, receiveAudio, sendVideo, sendScreen or receiveVideo and
     * added to the audio or video list, and VideoBwe values are merged into videoBwe. Failed pulls
     * deliver nothing.
     */
    private void getStatusForMedia(final AMRTCStatsCollectorCallback statsCollectorCallback) {
        getInstantStatusForMedia(new AMRTCStatsCallback() {
            @Override
            public void onCompleted(boolean success, StatsReport[] statsReports) {
                if (!success) {
                    return;
                }

                AMRTCStats amrtcStats = new AMRTCStats();
                for (int i = 0; i < statsReports.length; i++) {
                    StatsReport report = statsReports[i];
                    // The mediaType value decides the audio or video branch; a bytesSent value
                    // marks a sending report and a bytesRecv value a receiving one.
                    if (TextUtils.equals("ssrc", report.type)) {
                        Map<String, Object> localStats = convertStatsValuesToMap(report.values);
                        String mediaType = String.valueOf(localStats.get("mediaType"));
                        if (TextUtils.equals("audio", mediaType)) {
                            if (localStats.containsKey("bytesSent")) {
                                // Sending audio counts only when its SSRC appears in the local SDP
                                // and receiving audio only when it appears in the remote SDP, so
                                // reports for SSRCs no longer negotiated are dropped.
                                if (isSSRCInSdp(report.id, true)) {
                                    localStats.put("sendAudio", true);
                                    amrtcStats.audioStats.add(localStats);
                                }
                            } else if (localStats.containsKey("bytesRecv")) {
                                if (isSSRCInSdp(report.id, false)) {
                                    localStats.put("receiveAudio", true);
                                    amrtcStats.audioStats.add(localStats);
                                }

                            }
                        } else if (TextUtils.equals("video", mediaType)) {
                            if (localStats.containsKey("bytesSent")) {
                                // Sending video is matched by track id rather than SSRC: the
                                // camera track is tried first, then the screen track; reports
                                // matching neither are dropped.
                                String trackId = getSendVideoTrackId();
                                String screenId = getSendScreenTrackId();
                                if (!TextUtils.isEmpty(trackId) && trackId.equals(localStats.get("trackId"))) {

                                    localStats.put("sendVideo", true);
                                    amrtcStats.videoStats.add(localStats);
                                }else if (!TextUtils.isEmpty(screenId) && screenId.equals(localStats.get("trackId"))) {
                                    localStats.put("sendScreen", true);
                                    amrtcStats.videoStats.add(localStats);
                                }
                            } else if (localStats.containsKey("bytesRecv")) {

                                if (isSSRCInSdp(report.id, false)) {
                                    localStats.put("receiveVideo", true);
                                    amrtcStats.videoStats.add(localStats);
                                }
                            }
                        }
                    } else if ("VideoBwe".equals(report.type)) {
                        Map<String, Object> bw = convertStatsValuesToMap(report.values);
                        amrtcStats.videoBwe.putAll(bw);
                    }
                }
                if (statsCollectorCallback != null) {
                    statsCollectorCallback.onStatsDelivered(amrtcStats);
                }

            }
        });
    }

    /**
     * Polls stats one second after start and then one second after each previous run ends. Every
     * delivered sample is folded into the maps; on the tenth the listener receives up to three
     * JSON strings (recvAudio, recvVideo, then send) and the maps are cleared.
     */
    public void startGetStats(final AMRTCStatsGroupListener amrtcStatsGroupListener) {
        mExecutors.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                getStatusForMedia(new AMRTCStatsCollectorCallback() {
                    @Override
                    public void onStatsDelivered(AMRTCStats amrtcStats) {
                        // Counted per delivered sample, so polls that fail (closed or failed ICE,
                        // teardown) do not advance the window.
                        mDataCount++;
                        handleAllStats(amrtcStats);
                        if (mDataCount == 10) {
                            if (amrtcStatsGroupListener != null) {
                                if (recvAudioMap.size() > 0) {
                                    reportMap.clear();
                                    reportMap.put("recvAudio", recvAudioMap);
                                    String jsonStringAudio = JSON.toJSONString(reportMap);
                                    amrtcStatsGroupListener.onGetStatsGroup(jsonStringAudio);
                                }
                                if (recvVideoMap.size() > 0) {
                                    reportMap.clear();
                                    reportMap.put("recvVideo", recvVideoMap);
                                    String jsonStringVideo = JSON.toJSONString(reportMap);
                                    amrtcStatsGroupListener.onGetStatsGroup(jsonStringVideo);
                                }
                                // The send report is emitted even when empty; after
                                // clearLocalStats its inner maps are empty objects until the next
                                // sample refills them.
                                String jsonStringSend = JSON.toJSONString(sendMap);
                                amrtcStatsGroupListener.onGetStatsGroup(jsonStringSend);
                            }

                            clearLocalStats();

                            mDataCount = 0;
                        }
                    }
                });
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Receive maps are emptied completely, but send entries keep their keys and lose only their
     * values.
     */
    private void clearLocalStats() {
        recvAudioMap.clear();
        recvVideoMap.clear();
        Set<String> sendkeys = sendMap.keySet();
        for (String key : sendkeys) {
            Map<String, Object> value = sendMap.get(key);
            if (value != null) {
                value.clear();
            }
        }
    }

    /**
     * Folds audio and video lists into recvAudioMap, recvVideoMap and sendMap, and replaces
     * sendVideoBwe with this sample's bandwidth values under aliased names. Reports tagged
     * sendScreen match neither send key passed here, so they are not copied.
     */
    private void handleAllStats(AMRTCStats allStats) {
        handleState(allStats.audioStats, "receiveAudio", recvAudioMap, "sendAudio", "sendAudio");

        handleState(allStats.videoStats, "receiveVideo", recvVideoMap, "sendVideo", "sendVideo");


        Map<String, Object> sendVideoBweMap = sendMap.get("sendVideoBwe");
        Set<String> videoBweKeys = allStats.videoBwe.keySet();
        // The existing map is cleared rather than replaced, so sendVideoBwe always holds only the
        // latest sample.
        if (sendVideoBweMap == null) {
            sendVideoBweMap = new HashMap<>();
            sendMap.put("sendVideoBwe", sendVideoBweMap);
        } else {
            sendVideoBweMap.clear();
        }
        for (String key : videoBweKeys) {
            String realKey = mAlisMap.get(key);
            if (TextUtils.isEmpty(realKey)) {
                realKey = key;
            }
            sendVideoBweMap.put(realKey, allStats.videoBwe.get(key));
        }


    }


    /**
     * For each receiving report, values are stored per SSRC under aliased names: the first sample
     * in a window is kept for every key, and later samples are appended only for keys in
     * mStatsList. For a sending report, the entry under sendMapKey is cleared and refilled, so the
     * last report in the list wins.
     */
    private void handleState(List<Map<String, Object>> list, String receiveKey, Map<String, Map<String, List<Object>>> recvMap, String sendKey, String sendMapKey) {
        for (Map<String, Object> audioStat : list) {
            Object isReceiveAudioObj = audioStat.get(receiveKey);
            // The flags were put as Boolean true in getStatusForMedia; reports without them are
            // treated as false.
            boolean isReceiveAudioStat = isReceiveAudioObj != null && (boolean) isReceiveAudioObj;
            if (isReceiveAudioStat) {
                String ssrc = (String) audioStat.get("ssrc");
                Map<String, List<Object>> recvStats = recvMap.get(ssrc);
                if (recvStats == null) {
                    recvStats = new HashMap<>();
                    recvMap.put(ssrc, recvStats);
                }
                Set<String> keys = audioStat.keySet();
                for (String key : keys) {
                    Object valueObj = audioStat.get(key);
                    String realKey = mAlisMap.get(key);
                    if (TextUtils.isEmpty(realKey)) {
                        realKey = key;
                    }
                    // Over ten polls googExpandRate, aliased to expRate, collects ten values,
                    // while bytesReceived, aliased to bytesRecv, keeps only the value from the
                    // first poll.
                    List<Object> keyValues = recvStats.get(realKey);
                    if (keyValues == null) {
                        keyValues = new ArrayList<>();
                        keyValues.add(valueObj);
                        recvStats.put(realKey, keyValues);
                    } else if (keyValues.size() == 0) {
                        keyValues.add(valueObj);
                    } else if (keyValues.size() > 0 && mStatsList.contains(realKey)) {
                        keyValues.add(valueObj);
                    }
                }
            }
            // One report can be tagged both receiving and sending; both checks run independently.
            Object isSendAudioObj = audioStat.get(sendKey);
            boolean isSendAudioStat = isSendAudioObj != null && (boolean) isSendAudioObj;
            if (isSendAudioStat) {
                Map<String, Object> sendStats = sendMap.get(sendMapKey);
                if (sendStats == null) {
                    sendStats = new HashMap<>();
                    sendMap.put(sendMapKey, sendStats);
                }
                sendStats.clear();
                Set<String> keys = audioStat.keySet();
                for (String key : keys) {
                    Object valueObj = audioStat.get(key);
                    String realKey = mAlisMap.get(key);
                    if (TextUtils.isEmpty(realKey)) {
                        realKey = key;
                    }
                    sendStats.put(realKey, valueObj);
                }
            }
        }
    }

    /**
     * Flattens stats values into a name-to-value map; a null or empty array gives an empty map,
     * and a repeated name keeps its last value.
     */
    private Map<String, Object> convertStatsValuesToMap(StatsReport.Value[] values) {
        Map<String, Object> result = new HashMap<>();
        if (values == null || values.length <= 0) {
            return result;
        }

        for (int i = 0; i < values.length; i++) {
            StatsReport.Value value = values[i];
            result.put(value.name, value.value);
        }

        return result;
    }


    /**
     * Creates a new offer with the IceRestart constraint and otherwise the same constraints as
     * createPeerConnection. When still STABLE, the offer is regularized, applied locally and sent
     * as a modify message; otherwise it is logged and dropped. It calls the peer connection
     * directly, not through the executor.
     */
    public void connectIceRestart() {
        AMRTCLogger.info(TAG, " connect ice restart ");
        AMRTCLogger.event(TAG, "iceRestart", null);
        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        if (mDataChannelFlag) {
            sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));
        }
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", isReceiveAudio ? "true" : "false"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // This constraint is the only difference from the creation constraints and makes WebRTC
        // generate fresh ICE credentials.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));

        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));

        mPeerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // An offer applied outside STABLE would fail, so the restart is abandoned instead.
                if (mPeerConnection.signalingState() == PeerConnection.SignalingState.STABLE) {
                    String localSdpStr = regularSdpString(sessionDescription.description, mRemoteSdp == null ? "" : mRemoteSdp.description);

                    mLocalSdp = new SessionDescription(sessionDescription.type, localSdpStr);
                    AMRTCLogger.info(TAG, " connect ice restart and set local sdp " + String.valueOf(mLocalSdp));

                    mPeerConnection.setLocalDescription(new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                        }

                        @Override
                        public void onSetSuccess() {
                            if (mSignalingConnection != null) {
                                mSignalingConnection.sendModifyMessageWithSDP(mLocalSdp, null);
                            }
                        }

                        @Override
                        public void onCreateFailure(String s) {
                        }

                        @Override
                        public void onSetFailure(String s) {
                            AMRTCLogger.error(TAG, "set local sdp failed " + s);
                            Map<String, String> params = new HashMap<>();
                            params.put("errMsg", "setLocalDescriptionOnFailed");
                            params.put("errCode", "301");
                            params.put("value", "signalError");
                            AMRTCLogger.event(TAG, "signalError", params);
                        }
                    }, mLocalSdp);
                } else {
                    AMRTCLogger.error(TAG, "create offer success and peerConnection state is not stable");
                }
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onCreateFailure(String s) {
                AMRTCLogger.error(TAG, "create sdp failed with " + s);
                Map<String, String> params = new HashMap<>();
                params.put("errMsg", "createOfferFailed");
                params.put("errCode", "302");
                params.put("value", "signalError");
                AMRTCLogger.event(TAG, "signalError", params);
            }

            @Override
            public void onSetFailure(String s) {

            }
        }, sdpMediaConstraints);

    }
    /////////////////////////////SignalingObserver////////////////////////////////////////////

    @Override
    public void connectSignaling(boolean isSuccess) {
        // Half of the rendezvous with onInitSuccess: if the factory is ready the peer connection
        // is built (unless publishStream already built it) and Connected is reported; otherwise
        // the flag tells onInitSuccess to do it. A failed connect does nothing here.
        if (isSuccess) {
            AMRTCLogger.info(TAG, "connectSignaling success ");
            if (mIsFactoryInit) {
                List<AMRTCIceServer> iceServers = getIceServersFromParam();
                AMRTCLogger.info(TAG, "init PeerConnection ");
                if (mPeerConnection == null) {
                    createPeerConnection(iceServers);
                }
                if (mAMRTCMediaConnectionEventCallback != null) {
                    mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventConnected);
                }
            } else {
                isNeedCreatePeerConnection = true;
            }


        }

    }


    /**
     * Other half of the rendezvous: records that the factory is ready and, when signaling already
     * connected, builds the peer connection and reports Connected.
     */
    @Override
    public void onInitSuccess() {
        mIsFactoryInit = true;
        AMRTCLogger.info(TAG, "peerConnection Factory onInitSuccess success ");
        if (isNeedCreatePeerConnection) {
            List<AMRTCIceServer> iceServers = getIceServersFromParam();
            AMRTCLogger.info(TAG, "init PeerConnection ");
            if (mPeerConnection == null) {
                createPeerConnection(iceServers);
            }
            if (mAMRTCMediaConnectionEventCallback != null) {
                mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventConnected);
            }
        }
    }

    /**
     * Any type other than "answer" is treated as an offer, which leads to createAnswer once
     * applied.
     */
    @Override
    public void getRemoteSdp(String remoteSdp, String remoteType, JSONObject origin) {
        SessionDescription.Type offerType = SessionDescription.Type.OFFER;
        if ("answer".equals(remoteType)) {
            offerType = SessionDescription.Type.ANSWER;
        }
        SessionDescription sessionDescription = new SessionDescription(offerType, remoteSdp);
        setRemoteDescriptionInternal(sessionDescription);

    }

    /**
     * Applies a remote description on the executor; nothing happens without a peer connection. On
     * success it is stored as mRemoteSdp and, for an offer, an answer is created; failure is
     * logged as a signalError event with code 304.
     */
    private void setRemoteDescriptionInternal(final SessionDescription sessionDescription) {
        AMRTCLogger.info(TAG, "[SignalingState setting remote sdp]");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (mPeerConnection != null) {
                    mPeerConnection.setRemoteDescription(new SdpObserver() {

                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {

                        }

                        @Override
                        public void onSetSuccess() {
                            AMRTCLogger.info(TAG, "set remote sdp success " + sessionDescription.description);
                            // Stored only on success so regularSdpString and isSSRCInSdp never
                            // compare against a description WebRTC rejected.
                            mRemoteSdp = sessionDescription;
                            if (sessionDescription.type == SessionDescription.Type.OFFER) {
                                createAnswer();
                            }
                        }

                        @Override
                        public void onCreateFailure(String s) {

                        }

                        @Override
                        public void onSetFailure(String s) {
                            AMRTCLogger.error(TAG, "set remote sdp failed  " + s);
                            Map<String, String> params = new HashMap<>();
                            params.put("errMsg", "setRemoteDescriptionFailed");
                            params.put("errCode", "304");
                            params.put("value", "signalError");
                            AMRTCLogger.event(TAG, "signalError", params);
                        }
                    }, sessionDescription);
                }

            }
        });

    }


    /**
     * For additions each entry of "streams" is handled, filtered by mSubscribeIds when the
     * subscribe limit is on; for removal only the single "stream" id is looked up and reported.
     */
    @Override
    public void getStreamChange(JSONObject content, boolean isAdd) {
        if (isAdd) {
            JSONArray streams = content.getJSONArray("streams");
            if (streams != null && streams.size() > 0) {
                int size = streams.size();
                for (int i = 0; i < size; i++) {
                    JSONObject item = streams.getJSONObject(i);
                    if (isEnableSubscribeLimit) {
                        if (mSubscribeIds.contains(item.getString("id"))) {
                            handleAddStream(item);
                        } else {
                            AMRTCLogger.error(TAG, "on streams add , subscirbeIds no contains current stream , ignore this stream");
                        }

                    } else {
                        handleAddStream(item);
                    }


                }
            } else {
                AMRTCLogger.error(TAG, "on streams add , but streams is empty");
            }
        } else {
            // Removal is only reported here; the entry leaves mRemoteStreams in onRemoveStream
            // once WebRTC drops the media.
            String stream = content.getString("stream");
            AMRTCMediaStream connectionStream = findStreamById(stream);
            if (connectionStream != null && mAMRTCMediaConnectionEventCallback != null) {
                mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamRemoved, connectionStream);
            } else {
                AMRTCLogger.error(TAG, "on streams remove , but stream  is empty");
            }
        }
    }

    /**
     * Creates a placeholder remote stream without media for an unknown id, so onAddStream can
     * attach media later; an Added event is reported for new and already known streams alike.
     */
    private void handleAddStream(JSONObject item) {
        AMRTCMediaStream connectionItem = findStreamById(item.getString("id"));
        if (connectionItem == null) {
            AMRTCMediaStreamOptions.Builder builder = new AMRTCMediaStreamOptions.Builder();
            builder.local(false);
            builder.id(item.getString("id"));
            builder.mtype(item.getString("mtype"));
            builder.display(item.getString("display"));
            AMRTCMediaStreamOptions streamOptions = builder.build();
            connectionItem = new AMRTCMediaStream(streamOptions, null);
            mRemoteStreams.add(connectionItem);
        }
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamAdded, connectionItem);
        }
    }


    /**
     * Forwards the ringback flag; fastjson reads a missing flag as false.
     */
    @Override
    public void ringSignaling(JSONObject content) {
        boolean isRing = content.getBooleanValue("ringback");
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onRing(isRing);
        }

    }

    /**
     * Applies the server's answer and reports Answer at once, before the description has actually
     * been set.
     */
    @Override
    public void answerSignaling(SessionDescription sessionDescription) {
        setRemoteDescriptionInternal(sessionDescription);
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventAnswer);
        }

    }


    /**
     * Passes response code and message to the app; a missing code reads as 0.
     */
    @Override
    public void getSignalResponseError(JSONObject info) {
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onSignalError(info.getIntValue("responseCode"), info.getString("responseMsg"));
        }
    }

    /**
     * A hangup the app asked for is only reported through onHangUp; any other hangup also tears
     * down the peer connection and a class-created transport and reports Disconnected.
     */
    @Override
    public void hangupSignaling(JSONObject content, boolean isActiveHang) {
        AMRTCLogger.error(TAG, "hangupSignaling , content is " + content.toJSONString());
        if (isActiveHang) {
            if (mAMRTCMediaConnectionEventCallback != null) {
                mAMRTCMediaConnectionEventCallback.onHangUp(content.getIntValue("causeCode"), content.getString("cause"));
            }
        } else {
            destroyConnection();
            destroyTransport();
            if (mAMRTCMediaConnectionEventCallback != null) {
                mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventDisconnected);
            }
        }
    }

    /**
     * Reported to the app as a hangup with the cause code and text from the content.
     */
    @Override
    public void signalingConnectedFailed(JSONObject content) {
        AMRTCLogger.error(TAG, "signalingConnectedFailed " + content);
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onHangUp(content.getIntValue("causeCode"), content.getString("cause"));
        }

    }

    /**
     * Stores the grade on the stream and reports it; unknown stream ids are logged and ignored.
     */
    @Override
    public void onNetGrade(JSONObject content) {
        String streamId = content.getString("stream");
        AMRTCMediaStream stream = findStreamById(streamId);
        if (mAMRTCMediaConnectionEventCallback == null || stream == null) {
            AMRTCLogger.error(TAG, "onNetGrade failed ,can't find stream by Id " + streamId);
            return;
        }
        int grade = content.getIntValue("grade");
        stream.updateNetGrade(grade);
        mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetGrade, stream);

    }

    /**
     * Works out a status from "status" and the optional "weak" flag, stores it on the stream and
     * reports NetWeak; unknown stream ids are logged and ignored.
     */
    @Override
    public void onNetWeak(JSONObject content) {
        String streamId = content.getString("stream");
        AMRTCMediaStream stream = findStreamById(streamId);
        if(mAMRTCMediaConnectionEventCallback == null || stream == null) {
            AMRTCLogger.error(TAG, "onNetWeak failed ,can't find stream by Id " + streamId);
            return;
        }
        String status = content.getString("status");
        boolean weak = false;
        if (content.containsKey("weak")) {
            weak = content.getBooleanValue("weak");
        }

        // Matching is case-insensitive and anything else becomes NORMAL, e.g. "weak" gives WEAK
        // and "good" gives NORMAL.
        String netStatus = "NORMAL";
        if("DISCONNECTED".equalsIgnoreCase(status)) {
            netStatus = "DISCONNECTED";
        }else if("WEAK".equalsIgnoreCase(status)){
            netStatus = "WEAK";
        }

        
        // The weak flag only upgrades NORMAL: status "normal" with weak true gives WEAK, while
        // "disconnected" with weak true stays DISCONNECTED.
        if (weak && TextUtils.equals(netStatus,"NORMAL")) {
            netStatus = "WEAK";
        }

        stream.updateNetStatus(netStatus);
        mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventNetWeak,stream);

    }

    /**
     * Reported as NotReceive for a known stream; unknown ids are logged and ignored.
     */
    @Override
    public void onCloseVideo(JSONObject content) {
        String streamId = content.getString("stream");
        AMRTCMediaStream stream = findStreamById(streamId);
        if (mAMRTCMediaConnectionEventCallback == null || stream == null) {
            AMRTCLogger.error(TAG, " close video failed ,can't find stream by Id " + streamId);
            return;
        }

        mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamNotReceive, stream);
    }

    /**
     * Reported as Receive for a known stream; unknown ids are logged and ignored.
     */
    @Override
    public void onOpenVideo(JSONObject content) {
        String streamId = content.getString("stream");
        AMRTCMediaStream stream = findStreamById(streamId);
        if (mAMRTCMediaConnectionEventCallback == null || stream == null) {
            AMRTCLogger.error(TAG, " open video failed ,can't find stream by Id " + streamId);
            return;
        }

        mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamReceive, stream);

    }

    @Override
    public void onGetSignalStateToSls(final JSONObject value) {

    }

    /**
     * Maps the channel state to the open or close event.
     */
    @Override
    public void onGetSignalChannelOpenState(boolean isOpen) {
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(isOpen ? AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateOpen : AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateClose);
        }
    }


    ////////////////////////////////////PeerConnection.Observer//////////////////////////////////////

    @Override
    public void onSignalingChange(final PeerConnection.SignalingState signalingState) {
        // On the executor, a STABLE state runs one queued stream action, or when none is queued
        // applies the oldest cached offer: it is regularized, set as the local description and
        // sent as invite (first time) or modify. Remaining work waits for the next STABLE change,
        // and CLOSED resets the negotiation flag.
        AMRTCLogger.info(TAG, "[onSignalingChange]: " + signalingState);
        submitTask(new Runnable() {
            @Override
            public void run() {
                switch (signalingState) {
                    case STABLE:
                        // Stream actions take priority over cached offers; the action itself
                        // usually triggers renegotiation, whose new offer is then applied on a
                        // later STABLE.
                        if (mCacheMediaStreamActions.size() > 0) {
                            AMRTCLogger.info(TAG, "[onSignalingChange stable and handle cache action ] ");
                            final AMRTCMediaStreamAction mediaStreamAction = mCacheMediaStreamActions.poll();
                            AMRTCLogger.info(TAG, "[handle cache action ]  " + mediaStreamAction);

                            // Each handler is the public or private method that queued the action,
                            // called again now that the state is STABLE.
                            switch (mediaStreamAction.mediaAction) {
                                case "publish":
                                    addStream(mediaStreamAction.mediaStream);
                                    break;
                                case "unPublish":
                                    removeStream(mediaStreamAction.mediaStream);
                                    break;
                                case "subscribe":
                                    subscribeStream(mediaStreamAction.mediaStream);
                                    break;
                                case "unSubscribe":
                                    unsubscribeStream(mediaStreamAction.mediaStream);
                                    break;
                            }

                        } else if (mCacheLocalSessionDescription.size() > 0) {
                            // Regularized only now, so the SDP reflects the local stream and
                            // remote description current at apply time rather than at creation
                            // time.
                            SessionDescription sessionDescription = mCacheLocalSessionDescription.poll();
                            String localSdpStr = regularSdpString(sessionDescription.description,mRemoteSdp == null ? "" : mRemoteSdp.description);

                            mLocalSdp = new SessionDescription(sessionDescription.type, localSdpStr);
                            AMRTCLogger.info(TAG, "on signal change set local sdp " + localSdpStr);
                            mPeerConnection.setLocalDescription(new SdpObserver() {

                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {

                                }

                                @Override
                                public void onSetSuccess() {
                                    AMRTCLogger.info(TAG, "set local sdp success");
                                    // The first local offer opens the call with an invite; later
                                    // ones update it with modify, each carrying the applied SDP.
                                    if (mIsFirstCreateSDP) {
                                        if (mSignalingConnection != null) {
                                            mSignalingConnection.sendInviteMessageWithSDP(mLocalSdp);
                                        }

                                        mIsFirstCreateSDP = false;

                                    } else {
                                        if (mSignalingConnection != null) {
                                            mSignalingConnection.sendModifyMessageWithSDP(mLocalSdp, null);
                                        }

                                    }

                                }

                                @Override
                                public void onCreateFailure(String s) {

                                }

                                // Failure is logged and reported as a signalError event with code
                                // 301; the invite flag is not flipped, so a later offer will still
                                // be sent as an invite.
                                @Override
                                public void onSetFailure(String s) {
                                    AMRTCLogger.info(TAG, "set local sdp failed  " + s);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("errMsg", "setLocalDescriptionFailed");
                                    params.put("errCode", "301");
                                    params.put("value", "signalError");
                                    AMRTCLogger.event(TAG, "signalError", params);
                                }
                            }, mLocalSdp);

                        }
                        break;
                    case HAVE_LOCAL_OFFER:
                        break;
                    case HAVE_LOCAL_PRANSWER:
                        break;
                    case HAVE_REMOTE_PRANSWER:
                        break;
                    case HAVE_REMOTE_OFFER:
                        break;
                    case CLOSED:
                        mMediaNegotiationSuccess = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * On the executor, CONNECTED or COMPLETED report negotiation success once, until FAILED or
     * CLOSED reset the flag; FAILED also reports negotiation failure. DISCONNECTED is only logged.
     */
    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
        AMRTCLogger.info(TAG, "onIceConnectionChange" + iceConnectionState);
        submitTask(new Runnable() {
            @Override
            public void run() {
                switch (iceConnectionState) {
                    case NEW:
                        break;
                    case CHECKING:

                        break;
                    case CONNECTED: {
                        if (!mMediaNegotiationSuccess) {
                            AMRTCLogger.info(TAG, "[IceConnectionState]:RTCIceConnectionStateCompleted");
                            mMediaNegotiationSuccess = true;
                            if (mAMRTCMediaConnectionEventCallback != null) {
                                mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationSuccess);
                            }
                        }

                        break;
                    }
                    case COMPLETED: {
                        if (!mMediaNegotiationSuccess) {
                            AMRTCLogger.info(TAG, "[IceConnectionState]:RTCIceConnectionStateCompleted");
                            mMediaNegotiationSuccess = true;
                            if (mAMRTCMediaConnectionEventCallback != null) {
                                mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationSuccess);
                            }
                        }
                        break;
                    }
                    case FAILED: {
                        AMRTCLogger.error(TAG, "[IceConnectionState]:RTCIceConnectionStateFailed");
                        mMediaNegotiationSuccess = false;
                        if (mAMRTCMediaConnectionEventCallback != null) {
                            mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationFailed);
                        }
                        break;
                    }
                    case DISCONNECTED:
                        AMRTCLogger.error(TAG, "[IceConnectionState]:RTCIceConnectionStateDisconnected");

                        break;
                    case CLOSED: {
                        mMediaNegotiationSuccess = false;
                        AMRTCLogger.warn(TAG, "[IceConnectionState]:RTCIceConnectionStateClosed");
                        break;
                    }
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {

    }

    /**
     * When gathering completes an end-of-candidates marker is sent, so the far side knows no more
     * candidates follow this round.
     */
    @Override
    public void onIceGatheringChange(final PeerConnection.IceGatheringState iceGatheringState) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.info(TAG, "[onIceGatheringChange]: " + String.valueOf(iceGatheringState));
                if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                    JSONObject iceCandiDate = new JSONObject();
                    iceCandiDate.put("candidate", "end-of-candidates");
                    if (mSignalingConnection != null) {
                        mSignalingConnection.sendInfoMessageWithSDP("candidate", iceCandiDate);
                    }

                }
            }
        });
    }

    /**
     * Sends each local candidate as {"candidate":{"sdpMLineIndex","sdpMid","candidate"}}, then
     * records its type in mIceCandidateStage.
     */
    @Override
    public void onIceCandidate(final IceCandidate iceCandidate) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.info(TAG, "[onIceCandidate] iceCandidate" + String.valueOf(iceCandidate));
                JSONObject candidate = new JSONObject();
                JSONObject iceCandidateData = new JSONObject();
                candidate.put("candidate", iceCandidateData);
                iceCandidateData.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                iceCandidateData.put("sdpMid", iceCandidate.sdpMid);
                iceCandidateData.put("candidate", iceCandidate.sdp);
                if (mSignalingConnection != null) {
                    mSignalingConnection.sendInfoMessageWithSDP("candidate", candidate);
                }

                // Relies on the candidate string parsing into at least eight fields; a type
                // already in the list is not added again, so host, host, srflx gives "host,
                // srflx".
                Map<String, Object> iceCandidateMap = convertIceCandidateToMap(iceCandidate.sdp);
                String iceCandidateType = iceCandidateMap.get("type").toString();
                if (TextUtils.isEmpty(mIceCandidateStage)) {
                    mIceCandidateStage = iceCandidateType;
                } else if (!mIceCandidateStage.contains(iceCandidateType)) {
                    mIceCandidateStage = String.format("%s, %s", mIceCandidateStage, iceCandidateType);
                }

            }
        });
    }

    /**
     * Parses the text after "candidate:" split on spaces into foundation, component, protocol,
     * priority, address, port and type; index 6 holds the typ keyword and is skipped. Fewer than
     * eight fields or no label give an empty map.
     */
    private Map<String, Object> convertIceCandidateToMap(String sdp) {
        Map<String, Object> iceCandidate = new HashMap<>();
        String label = "candidate:";
        int index = sdp.indexOf(label);
        if (index > -1) {
            sdp = sdp.substring(index + label.length());
            String[] parts = sdp.split(" ");
            if (parts.length >= 8) {
                iceCandidate.put("component", parts[1]);
                iceCandidate.put("type", parts[7]);
                iceCandidate.put("foundation", parts[0]);
                iceCandidate.put("protocol", parts[2]);
                iceCandidate.put("address", parts[4]);
                iceCandidate.put("port", parts[5]);
                iceCandidate.put("priority", parts[3]);
                iceCandidate.put("fields", parts);
            }
        }
        return iceCandidate;
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    /**
     * On the executor, media is attached to a placeholder created from a signaling notice, or a
     * new remote entry is appended. Audio is disabled when audio reception is off, video follows
     * the stream controller, and the stream is reported as subscribed.
     */
    @Override
    public void onAddStream(final MediaStream mediaStream) {
        AMRTCLogger.info(TAG, " webrtc add remote stream: " + mediaStream.getId());
        submitTask(new Runnable() {
            @Override
            public void run() {
                String streamId = mediaStream.getId();
                AMRTCLogger.info(TAG, "add remote stream: " + streamId);
                AMRTCMediaStream item = findStreamById(streamId);
                // A known entry that already holds media is not reused; a new entry is appended
                // instead.
                if (item != null && item.getMediaStream() == null) {
                    item.setMediaStream(mediaStream);
                } else {
                    AMRTCMediaStreamOptions.Builder builder = new AMRTCMediaStreamOptions.Builder();
                    builder.id(streamId);
                    builder.local(false);
                    AMRTCMediaStreamOptions options = builder.build();
                    item = new AMRTCMediaStream(options, mediaStream, null);
                    mRemoteStreams.add(item);

                }
                // streamAudio and streamVideo also send modify messages, so every new remote
                // stream produces one or two of them.
                if (!isReceiveAudio) {
                    AMRTCLogger.info(TAG, "disable audio for " + streamId);
                    streamAudio(streamId, false);
                }
                if (mMediaStreamController != null && mMediaStreamController.shouldDisableVideo(streamId)) {
                    AMRTCLogger.info(TAG, "disable video for " + streamId);
                    streamVideo(streamId, false);
                } else {
                    streamVideo(streamId, true);
                }

                if (mAMRTCMediaConnectionEventCallback != null) {
                    mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamSubscribed, item);
                }


            }
        });

    }

    /**
     * Removes the entry, detaches its media, reports UnSubscribed and then closes it, so listeners
     * see the stream before it is closed.
     */
    @Override
    public void onRemoveStream(final MediaStream mediaStream) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                String streamId = mediaStream.getId();
                AMRTCLogger.info(TAG, "remove remote stream: " + streamId);
                AMRTCMediaStream item = findStreamById(streamId);
                if (item != null) {
                    mRemoteStreams.remove(item);
                    item.setMediaStream(null);
                    if (mAMRTCMediaConnectionEventCallback != null) {
                        mAMRTCMediaConnectionEventCallback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamUnSubscribed, item);
                    }
                    item.close();

                }

            }
        });

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    /**
     * Reports the data channel as failed when it closes while the peer connection is not closed,
     * and as connected when it opens; a close caused by teardown stays silent.
     */
    @Override
    public void onStateChange() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (mDataChannel != null && mPeerConnection != null) {
                    AMRTCLogger.info(TAG, "[dataChannel onStateChange]:" + mDataChannel.state());
                    if (mDataChannel.state() == DataChannel.State.CLOSED) {
                        if (mPeerConnection.signalingState() != PeerConnection.SignalingState.CLOSED) {
                            if (mAMRTCMediaConnectionEventCallback != null) {
                                mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventDataChannelConnectedFailed);
                            }
                        }

                    } else if (mDataChannel.state() == DataChannel.State.OPEN && mPeerConnection.signalingState() != PeerConnection.SignalingState.CLOSED) {
                        if (mAMRTCMediaConnectionEventCallback != null) {
                            mAMRTCMediaConnectionEventCallback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventDataChannelConnected);
                        }

                    }
                }
            }
        });
    }

    /**
     * Decodes the message as UTF-8 text and answers signal requests; every message, parsable or
     * not, is then passed to the app as text.
     */
    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        String data;
        // A heap buffer is decoded through its backing array; otherwise the remaining bytes are
        // copied out first.
        if (buffer.data.hasArray()) {
            data = new String(buffer.data.array(), Charset.forName("UTF-8"));
        } else {
            byte[] stringByte = new byte[buffer.data.remaining()];
            buffer.data.get(stringByte);
            data = new String(stringByte, Charset.forName("UTF-8"));
        }

        if (!TextUtils.isEmpty(data)) {
            AMRTCLogger.info(TAG, "handle data channel msg " + data);

            try {
                JSONObject message = JSON.parseObject(data);
                if (TextUtils.equals("signal", message.getString("type"))) {
                    JSONObject content = message.getJSONObject("content");
                    if (content != null) {
                        Boolean isResponse = content.getBoolean("response");
                        // Messages already marked as responses are not answered, so two peers
                        // following this rule do not echo each other forever.
                        if (isResponse == null || !isResponse) {
                            String cmd = content.getString("cmd");
                            // sub_video toggles the local simulcast layers: "small" drives
                            // encoding 0 and "main" drives encoding 1.
                            if ("sub_video".equalsIgnoreCase(cmd)) {
                                Boolean main = content.getBoolean("main");//是否订阅高清  rtp
                                Boolean small = content.getBoolean("small");
                                changeLocalVideo(small, main);

                            }
                            // The request itself is sent back with response set to true as the
                            // acknowledgement.
                            content.put("response", true);
                            sendData(message.toJSONString());
                        }

                    }

                }
            } catch (Exception e) {
                AMRTCLogger.error(TAG, " handle data channel msg error", e);
            }

        }

        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onData(data);
        }
    }

    /**
     * Sets encoding 0 active from isSmallOpen and encoding 1 from isHDOpen; a null flag or a
     * missing encoding leaves that layer as it is. Nothing happens without a camera sender.
     */
    private void changeLocalVideo(Boolean isSmallOpen, Boolean isHDOpen) {
        if (mCameraRtpSender != null) {
            AMRTCLogger.info(TAG, "change local video " + isSmallOpen + "   isHDopen " + isHDOpen);
            RtpParameters parameters = mCameraRtpSender.getParameters();
            if (parameters != null && parameters.encodings != null) {
                if (isSmallOpen != null && parameters.encodings.size() > 0) {
                    parameters.encodings.get(0).active = isSmallOpen;
                }
                if (isHDOpen != null && parameters.encodings.size() > 1) {
                    parameters.encodings.get(1).active = isHDOpen;
                }
            }
            mCameraRtpSender.setParameters(parameters);
        }
    }

    /**
     * A published stream (or a new data channel) needs a new offer. The offer is cached; in STABLE
     * it is applied and sent right away (invite first, then modify), otherwise at the next STABLE.
     */
    @Override
    public void onRenegotiationNeeded() {
        // The immediate call covers the case where the state is already STABLE, since no state
        // change event would then arrive to apply the cached offer.
        AMRTCLogger.info(TAG, "[onRenegotiationNeeded]");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (mPeerConnection == null) {
                    return;
                }
                mPeerConnection.createOffer(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        // Every created offer is queued, even outside STABLE, so the newest state
                        // of the session is applied once negotiation settles.
                        mCacheLocalSessionDescription.offer(sessionDescription);
                        if (mPeerConnection != null && mPeerConnection.signalingState() == PeerConnection.SignalingState.STABLE) {
                            onSignalingChange(PeerConnection.SignalingState.STABLE);
                        }
                    }

                    @Override
                    public void onSetSuccess() {
                    }

                    @Override
                    public void onCreateFailure(String s) {
                        AMRTCLogger.error(TAG, "create offer failed " + s);
                    }

                    @Override
                    public void onSetFailure(String s) {
                    }
                }, mMediaConstraints);
            }
        });
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    }

    @Override
    public void onTrack(RtpTransceiver rtpTransceiver) {

    }

    /**
     * Builds the peer connection with continual gathering, stores the offer constraints for later
     * renegotiations, opens the ordered data channel when configured, and restarts an AEC dump
     * requested earlier.
     */
    private void createPeerConnection(List<AMRTCIceServer> iceServers) {
        List<PeerConnection.IceServer> webrtcIceServers = new ArrayList<>();
        for (AMRTCIceServer server : iceServers) {
            webrtcIceServers.add(server.convertToWebrtcServer());
        }

        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(webrtcIceServers);
        // Continual gathering keeps collecting candidates after the first round, so onIceCandidate
        // can fire for new network paths during the call.
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.enableRtpDataChannel = true;

        mMediaConstraints = new MediaConstraints();
        mMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        if (mDataChannelFlag) {
            mMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));
        }
        mMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", isReceiveAudio ? "true" : "false"));
        mMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));


        mMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        mMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        mMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        mMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));

        // This object is the observer, so every PeerConnection.Observer callback in this class
        // comes from here.
        mPeerConnection = mMediaFactory.createPeerConnectionWithConfiguration(configuration, mMediaConstraints, this);

        // Created together with the peer connection so it is part of the first offer; this object
        // observes its state and messages.
        if (mDataChannelFlag) {
            DataChannel.Init dcInit = new DataChannel.Init();
            dcInit.ordered = true;
            mDataChannel = mPeerConnection.createDataChannel("SaturnDataChannel", dcInit);
            mDataChannel.registerObserver(this);
            AMRTCLogger.info(TAG, " create data channel ");

        }

        if (!TextUtils.isEmpty(mAecFilePath)) {
            mMediaFactory.startAecDump(mAecFilePath, mAecDumpLimitSize);
        }


    }


    /**
     * Stops stats polling, then submits a final task that stops capture and playback, stops any
     * AEC dump, disposes the data channel and peer connection, and releases the factory; the
     * executor is shut down right after, letting queued tasks finish first. A later call returns
     * early once the task has set the closing flag.
     */
    private void destroyConnection() {
        if (mIsClosePeerConnection) {
            AMRTCLogger.debug(TAG, "connection has been released");
            return;
        }
        // Stopped first so no stats poll touches the peer connection while it is being disposed.
        if (mExecutors != null && !mExecutors.isShutdown()) {
            mExecutors.shutdownNow();
            mExecutors = null;
        }

        submitTask(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.info(TAG, "destroy media connection");
                mIsClosePeerConnection = true;
                if (mLocalStreams != null && mLocalStreams.isHasVideo()) {
                    AMRTCLogger.info(TAG, "release local view");
                    mMediaFactory.stopCameraCapture();
                    mLocalStreams.stopPlay();

                } else if (mLocalStreams != null && mLocalStreams.isHasScreen()) {
                    mMediaFactory.stopScreenCapture();
                    mLocalStreams.stopPlay();
                }

                mLocalStreams = null;

                for (AMRTCMediaStream mediaStream : mRemoteStreams) {
                    AMRTCLogger.info(TAG, "release remote view");
                    mediaStream.stopPlay();
                }

                mRemoteStreams.clear();


                if (!TextUtils.isEmpty(mAecFilePath)) {
                    mAecFilePath = "";
                    mMediaFactory.stopAecDump();
                }

                // The data channel is disposed before the peer connection that created it.
                if (mDataChannel != null) {
                    mDataChannel.dispose();
                    mDataChannel = null;

                }
                if (mPeerConnection != null) {
                    mPeerConnection.dispose();
                    mPeerConnection = null;

                }

                mMediaFactory.release();
                mMediaFactory = null;
            }
        });

        // shutdown, not shutdownNow, so the teardown task queued above still runs; submitTask then
        // finds the executor null and drops later work.
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }


    /**
     * Rewrites a local SDP before it is applied: for a main local stream with audio it sets Opus
     * parameters, then tags the SDP with the local stream id and type, and adds a simulcast group
     * when simulcast is on and the main stream has video.
     */
    private String regularSdpString(String sdpOrigin, String remoteSdp) {
        if (mLocalStreams != null && mLocalStreams.isMain() && mLocalStreams.getMediaStream() != null && mLocalStreams.getMediaStream().audioTracks.size() > 0) {
            OpusParam param = new OpusParam();
            param.maxAverageBitrate = 16000;
            param.maxPlaybackRate = 16000;
            param.minPtime = 10;
            param.stereo = false;
            param.useDtx = true;
            param.useInbandFec = true;
            param.nack = true;
            // A missing local version gives aaFec 0; a present one is parsed with Integer.valueOf,
            // so it must be numeric.
            String localAAFec = ALSdpUtils.al_sdpByGetAAFecVersion(sdpOrigin);
            if (TextUtils.isEmpty(localAAFec)) {
                param.aaFec = 0;
            } else {
                param.aaFec = Integer.valueOf(localAAFec);
            }
            // When both sides report the same version, e.g. local "1" and remote "1", aaFec stays
            // 1 and in-band FEC and NACK are turned off; any mismatch or missing side sets aaFec
            // to 0 and keeps them on. With no remote SDP yet the local version is kept.
            if (!TextUtils.isEmpty(remoteSdp)) {
                String remoteAAFec = ALSdpUtils.al_sdpByGetAAFecVersion(remoteSdp);
                if (!TextUtils.isEmpty(remoteAAFec) && !TextUtils.isEmpty(localAAFec) && remoteAAFec.equals(localAAFec)) {
                    param.useInbandFec = false;
                    param.nack = false;
                } else {
                    param.aaFec = 0;
                }
            }
            AMRTCLogger.info(TAG, "modify opus param " + sdpOrigin);
            sdpOrigin = ALSdpUtils.al_sdpByModifyOpusParam(param, sdpOrigin);

        }

        // Every local stream, main or not, is tagged with its id and type.
        if (mLocalStreams != null) {
            sdpOrigin = ALSdpUtils.al_sdpByInsertingSaturnTagWithStreamId(mLocalStreams.getStreamId(), mLocalStreams.getType(), sdpOrigin);
        }

        AMRTCLogger.info(TAG, "al_sdpByInsertingSaturnTagWithStreamId " + sdpOrigin);

        boolean hasVideo = false;
        if (mLocalStreams != null && mLocalStreams.getMediaStream() != null && mLocalStreams.isMain() && mLocalStreams.getMediaStream().videoTracks.size() > 0) {
            hasVideo = true;
        }

        // The "SIM" check avoids inserting a second simulcast group into an SDP that already has
        // one.
        if (mUseSimulcast && hasVideo) {
            boolean containSIM = sdpOrigin.contains("SIM");
            if (!containSIM) {
                sdpOrigin = ALSdpUtils.al_sdpByInsertingSSRCGroupSIM(sdpOrigin);
                AMRTCLogger.info(TAG, "al_sdpByInsertingSSRCGroupSIM " + sdpOrigin);

            }

        }
        return sdpOrigin;
    }

    /**
     * On the executor, creates an answer to the applied remote offer, regularizes it, sets it
     * locally and sends it through signaling. If the state has moved on from HAVE_REMOTE_OFFER the
     * answer is discarded.
     */
    private void createAnswer() {
        AMRTCLogger.debug(TAG, "create answer");
        submitTask(new Runnable() {
            @Override
            public void run() {
                MediaConstraints sdpMediaConstraints = new MediaConstraints();
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", isReceiveAudio ? "true" : "false"));
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

                mPeerConnection.createAnswer(new SdpObserver() {

                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        // An answer applied in any other state would fail, so it is abandoned
                        // here.
                        if (mPeerConnection.signalingState() != PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
                            AMRTCLogger.error(TAG, "create answer success and peerConnection state is not have remote offer");

                            return;
                        }

                        String localSdpStr = regularSdpString(sessionDescription.description,mRemoteSdp == null ? "" : mRemoteSdp.description);

                        mLocalSdp = new SessionDescription(sessionDescription.type, localSdpStr);
                        AMRTCLogger.info(TAG, " create answer and set local sdp " + String.valueOf(mLocalSdp));

                        mPeerConnection.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onCreateSuccess(SessionDescription sessionDescription) {
                            }

                            @Override
                            public void onSetSuccess() {
                                if (mSignalingConnection != null) {
                                    mSignalingConnection.sendAnswerMessageWithSDP(mLocalSdp);
                                }

                            }

                            @Override
                            public void onCreateFailure(String s) {

                            }

                            @Override
                            public void onSetFailure(String s) {
                                AMRTCLogger.error(TAG, "set local sdp failed " + s);
                            }
                        }, mLocalSdp);


                    }

                    @Override
                    public void onSetSuccess() {

                    }

                    @Override
                    public void onCreateFailure(String s) {
                        AMRTCLogger.error(TAG, "create answer failed " + s);
                        Map<String, String> params = new HashMap<>();
                        params.put("errMsg", "createAnswerFailed");
                        params.put("errCode", "303");
                        params.put("value", "signalError");
                        AMRTCLogger.event(TAG, "signalError", params);

                    }

                    @Override
                    public void onSetFailure(String s) {

                    }
                }, sdpMediaConstraints);
            }
        });

    }

    /**
     * Cuts the report id down to the text between its first five and last ten characters and
     * checks whether the local or remote SDP contains it; ids must be at least fifteen characters
     * long. Returns false when that SDP is missing or the cut is empty.
     */
    boolean isSSRCInSdp(String reportId, boolean isLocal) {
        String ssrc = reportId.substring(5, reportId.length() - 10);
        if (isLocal) {
            if (mLocalSdp != null && !TextUtils.isEmpty(ssrc)) {
                return mLocalSdp.description.contains(ssrc);//todo 验证
            }
        } else {
            if (mRemoteSdp != null && !TextUtils.isEmpty(ssrc)) {

                return mRemoteSdp != null && mRemoteSdp.description.contains(ssrc);
            }

        }
        return false;
    }

    /**
     * Track id of the local stream's first video track, or an empty string when there is none.
     */
    private String getSendVideoTrackId() {
        String trackId = "";
        VideoTrack videoTrack = null;
        if (mLocalStreams != null && mLocalStreams.isLocal() && mLocalStreams.getMediaStream() != null && mLocalStreams.getMediaStream().videoTracks.size() > 0) {
            videoTrack = mLocalStreams.getMediaStream().videoTracks.get(0);
            trackId = videoTrack.id();
        }
        return trackId;
    }

    /**
     * Same lookup as getSendVideoTrackId, but only for a screen-sharing local stream.
     */
    String getSendScreenTrackId() {
        String trackId = "";
        VideoTrack videoTrack = null;
        if (mLocalStreams != null && mLocalStreams.isHasScreen() && mLocalStreams.getMediaStream() != null && mLocalStreams.getMediaStream().videoTracks.size() > 0) {
            videoTrack = mLocalStreams.getMediaStream().videoTracks.get(0);
            trackId = videoTrack.id();
        }
        return trackId;
    }

    /**
     * Passes the factory's message code straight on to the app.
     */
    @Override
    public void onWebRtcMsg(int message) {
        AMRTCLogger.debug(TAG, "onWebRtcMsg : " + message);
        if (mAMRTCMediaConnectionEventCallback != null) {
            mAMRTCMediaConnectionEventCallback.onWebRtcMsg(message);
        }
    }
}
