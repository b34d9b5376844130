/*
 * Probes which STUN/TURN addresses the device can reach. It builds a throwaway PeerConnection with
 * the given ICE servers and creates and sets a local offer so that gathering starts.
 * Server-reflexive candidates fill the public list, relay candidates fill the relay list with
 * their TURN round-trip time, and the last host candidate seen becomes the local IP. A run ends
 * through onDetectSuccess when enough addresses arrive, when a null candidate arrives, or when the
 * 2-second and optional 3-second timers expire; a synchronized flag lets only one of these deliver
 * results.
 */
package com.obravex.mediasdk.connection;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.rtc.AMRTCMediaFactory;
import com.obravex.mediasdk.util.AMRTCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * 探测本地端口是否支持Turn服务器,本机无关，需要保持单利
 */
public class AMRTCMediaLocalTurnDetect  implements AMRTCMediaFactory.OnFactoryInitListener {

    private final static String LOG_TAG = "mediaLocalTurnDetect";

    /**
     * 回调函数,调用方必须持有该引用，不能被回收
     */
    private AMRTCDetectCompletionHandler mDetectCompletionHandler;

    /**
     * 线程池
     */
    private final ScheduledExecutorService mExecutor;

    /**
     * 检测是否完成
     */
    private boolean mIsCompleteDetect = false;

    /**
     * media 工厂类
     */
    private AMRTCMediaFactory mMediaFactory;


    /**
     * peerConnection
     */
    private PeerConnection mPeerConnection;

    /**
     * 本地ip
     */
    private String mLocalIp;

    /**
     * factory是否初始化成功
     */
    private boolean mIsFactoryInitSuccess = false;

    /**
     * 需要模拟工厂初始化时间，所以这里面加了一个标志位
     */
    private boolean mIsNeedDetect = false;

    /**
     * 需要探测的iceServer
     */
    private List<AMRTCIceServer> mIceServers = new ArrayList<>();

    /**
     * public ip 地址，ip 地址总是有顺序的
     */
    private List<AMRTCDetectPublicInfo> mPublicIpList = new ArrayList<>();


    /**
     * relay ip 地址，relay ip 地址总是有顺序的
     */
    private List<AMRTCDetectRelayInfo> mRelayList = new ArrayList<>();

    /**
     * 计时器
     */
    private ScheduledFuture mTimeCounter;


    /**
     * The executor is single-threaded, so both timers run one after another on one thread. Detect
     * calls made before onInitSuccess fires are deferred rather than run.
     */
    public AMRTCMediaLocalTurnDetect(Context aContext, AMRTCDetectCompletionHandler aDetectCompletionHandler) {
        this.mDetectCompletionHandler = aDetectCompletionHandler;
        this.mExecutor = Executors.newSingleThreadScheduledExecutor();
        this.mMediaFactory = new AMRTCMediaFactory();
        AMRTCMediaConnectionConfig mediaConnectionConfig = new AMRTCMediaConnectionConfig.Builder()
                .context(aContext).dataChannelFlag(false).enableVideoHwAcceleration(false)
                .build();
        mMediaFactory.initForDetect(mediaConnectionConfig, this);
    }

    @Override
    public void onInitSuccess() {
        mIsFactoryInitSuccess = true;
        if(mIsNeedDetect){
            detectLocalTurnServerWithIceServices(mIceServers);
        }
    }


    /**
     * 本地不做turn 服务器的想转，因此认为这是一个软链接，可以多次开启链接检测
     *
     * @param anIceServers 需要检测的iceServers 列表,需要将turn 地址单独配置出来
     */
    public void detectLocalTurnServerWithIceServices(List<AMRTCIceServer> anIceServers) {
        AMRTCLogger.debug(LOG_TAG, "begin detect ice servers is " + JSON.toJSONString(anIceServers));

        // A null argument keeps the previous list, which lets onInitSuccess replay with the stored
        // servers and lets a caller rerun with the same ones.
        if (anIceServers != null) {
            this.mIceServers = anIceServers;
        }
        List<PeerConnection.IceServer> webRtcIceServers = new ArrayList<>();
        // Null entries are skipped and the rest are converted. The converted list is thrown away
        // if the factory is not ready and is rebuilt on the replay.
        for (AMRTCIceServer iceServer : mIceServers) {
            if(iceServer == null){
                AMRTCLogger.debug(LOG_TAG, "add ice server but ice server is null");
                continue;
            }
            AMRTCLogger.debug(LOG_TAG, "add ice server " + JSON.toJSONString(iceServer));
            webRtcIceServers.add(iceServer.convertToWebrtcServer());
        }

        //factory 必须要初始化
        if(!mIsFactoryInitSuccess){
            // Defers the run: onInitSuccess checks this flag and calls back into this method once
            // the factory reports success.
            mIsNeedDetect = true;
            return;
        }

        // A new run starts with an open guard and fresh lists; the handler keeps the old ones.
        mIsCompleteDetect = false;
        mPublicIpList = new ArrayList<>();
        mRelayList = new ArrayList<>();
        AMRTCLogger.debug(LOG_TAG, "real start detect" + JSON.toJSONString(webRtcIceServers));
        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(webRtcIceServers);
        // Gathers continually and over every network type, so candidates from all interfaces can
        // reach the observer.
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        config.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        MediaConstraints mMediaConstraints = new MediaConstraints();
        // Asks to receive audio so the offer carries a media section to gather candidates for.
        mMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // Only one probe connection lives at a time; a rerun disposes the previous one before
        // replacing it.
        if (mPeerConnection != null) {
            mPeerConnection.dispose();
        }
        mPeerConnection = mMediaFactory.createPeerConnectionWithConfiguration(config, mMediaConstraints, new DetectObserver());


        // Creating the offer and then setting it as the local description starts candidate
        // gathering. Failures here are only logged, and the timers end the run.
        mPeerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                AMRTCLogger.debug(LOG_TAG, "create offer success");
                // set localDesc
                if (mPeerConnection == null) {
                    return;
                }
                mPeerConnection.setLocalDescription(new SdpObserver() {

                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {

                    }

                    @Override
                    public void onSetSuccess() {
                        AMRTCLogger.debug(LOG_TAG, "set local sdp success");
                    }

                    @Override
                    public void onCreateFailure(String error) {

                    }

                    @Override
                    public void onSetFailure(String error) {
                        AMRTCLogger.debug(LOG_TAG, "set local sdp failed " + error);
                    }
                }, sessionDescription);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                AMRTCLogger.debug(LOG_TAG, "on create offer failed " + error);
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, mMediaConstraints);


        // The 2-second window counts from the offer request, not from the first candidate.
        startFirstTimeCounter();


    }


    /**
     * 释放探测器
     */
    public void release() {
        // Tears down in order: the probe connection, the factory, the pending timer (cancelled
        // with interruption), then the executor. Both the connection field and the factory field
        // end up null.
        this.mIsCompleteDetect = false;
        if (mPeerConnection != null) {
            mPeerConnection.dispose();
            mPeerConnection = null;
        }

        if (mMediaFactory != null) {
            mMediaFactory.release();
            mMediaFactory = null;
        }
        if (mTimeCounter != null) {
            mTimeCounter.cancel(true);
        }
        mExecutor.shutdown();
    }

    /**
     * Only the candidate callback does any work.
     */
    public class DetectObserver implements PeerConnection.Observer {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // A non-null candidate is parsed from its SDP line; a null one completes the run at
            // once.
            if (iceCandidate != null) {
                Map<String, Object> dicData = convertIceCandidateToMap(iceCandidate.sdp);
                String type = AMRTCUtils.getOrDefault(dicData, "type", "").toString();
                String turnIP = AMRTCUtils.getOrDefault(dicData, "address", "").toString();
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(turnIP)) {
                    AMRTCLogger.debug(LOG_TAG, "on ice candidate , but get empty type or turnIp");
                    return;
                }
                AMRTCLogger.debug(LOG_TAG, "on ice candidate , and type is " + type);

                // Relay addresses are deduplicated by IP, and the first sighting keeps its RTT.
                // Three relays plus one public address end the run early. For example, relays A, B
                // and C and one srflx finish the run as soon as the last of those four arrives, in
                // any order.
                if (TextUtils.equals(type, "relay")) {
                    if (!isRelayInList(turnIP)) {
                        AMRTCMediaLocalTurnDetect.this.mRelayList.add(new AMRTCDetectRelayInfo(turnIP, iceCandidate.rttToTurnMs));
                        if (AMRTCMediaLocalTurnDetect.this.mRelayList.size() >= 3 && AMRTCMediaLocalTurnDetect.this.mPublicIpList.size() >= 1) {
                            //收集到足够的地址信息，直接结束检测
                            AMRTCLogger.debug(LOG_TAG, "relay complete detect in 2s ");
                            onDetectSuccess();
                        }
                    }
                } else if (TextUtils.equals(type, "srflx")) {
                    // Same deduplication and the same early-finish check, because the fourth
                    // address needed may be of either kind.
                    if (!isPublicInList(turnIP)) {
                        AMRTCMediaLocalTurnDetect.this.mPublicIpList.add(new AMRTCDetectPublicInfo(turnIP, iceCandidate.networkType));
                        if (AMRTCMediaLocalTurnDetect.this.mRelayList.size() >= 3 && AMRTCMediaLocalTurnDetect.this.mPublicIpList.size() >= 1) {
                            //收集到足够的地址信息，直接结束检测
                            AMRTCLogger.debug(LOG_TAG, "relay complete detect in 2s ");
                            onDetectSuccess();
                        }
                    }
                } else if (TextUtils.equals(type, "host")) {
                    // Host candidates are not listed. Each one overwrites the local IP, so the
                    // last one seen wins, and the field is not reset between runs.
                    AMRTCMediaLocalTurnDetect.this.mLocalIp = turnIP;
                }
            } else {
                AMRTCLogger.debug(LOG_TAG, "ice candidate is null ");
                onDetectSuccess();
            }

        }

        private boolean isRelayInList(String aNewIp) {
            for (AMRTCDetectRelayInfo tmpInfo : AMRTCMediaLocalTurnDetect.this.mRelayList) {
                if (TextUtils.equals(aNewIp, tmpInfo.iceServerIp)) {
                    return true;
                }
            }
            return false;
        }


        private boolean isPublicInList(String aNewIp) {
            for (AMRTCDetectPublicInfo tmpInfo : AMRTCMediaLocalTurnDetect.this.mPublicIpList) {
                if (TextUtils.equals(aNewIp, tmpInfo.ip)) {
                    return true;
                }
            }
            return false;
        }


        /**
         * Splits the candidate attribute on spaces after the 'candidate:' marker. For 'candidate:1
         * 1 udp 2122260223 ADDR 54321 typ srflx' the tokens are foundation 1, component 1,
         * protocol udp, priority 2122260223, address ADDR and port 54321, then the literal 'typ',
         * then the type srflx at index 7. Without the marker, or with fewer than eight tokens, the
         * map comes back empty. Expects a non-null string.
         */
        private Map<String, Object> convertIceCandidateToMap(String sdp) {
            Map<String, Object> result = new HashMap();
            String candidateStr = "candidate:";
            int pos = sdp.indexOf(candidateStr);
            if (pos > -1) {
                int lastPos = pos + candidateStr.length();
                sdp = sdp.substring(lastPos);
                String[] splits = sdp.split(" ");
                if (splits.length >= 8) {
                    result.put("component", splits[1]);
                    result.put("type", splits[7]);
                    result.put("foundation", splits[0]);
                    result.put("protocol", splits[2]);
                    result.put("address", splits[4]);
                    result.put("port", splits[5]);
                    result.put("priority", splits[3]);
                    result.put("fields", splits);
                }
            }
            return result;
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }


    /**
     * 首次计时器
     */
    private void startFirstTimeCounter() {
        // First check, after 2 seconds. If the run already finished it does nothing. If anything
        // was found, it finishes with what it has. Only when both lists are empty does it wait 3
        // more seconds.
        mTimeCounter = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                //检测已结束
                if (mIsCompleteDetect) {
                    return;
                }
                // A host candidate alone does not count here.
                if (mPublicIpList.size() == 0 && mRelayList.size() == 0) {
                    AMRTCLogger.debug(LOG_TAG, "start second time counter");
                    startSecondTimeCounter();
                } else {
                    AMRTCLogger.debug(LOG_TAG, "first check success");
                    onDetectSuccess();
                }

            }
        }, 2, TimeUnit.SECONDS);
    }


    /**
     * 第二次计时器
     */
    private void startSecondTimeCounter() {
        // Second check, 5 seconds after the offer request. It ends the run whatever was found, so
        // the handler gets empty lists if nothing arrived; the guard in onDetectSuccess makes this
        // a no-op if the run already finished.
        mTimeCounter = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                AMRTCLogger.debug(LOG_TAG, "end second time counter");
                onDetectSuccess();
            }
        }, 3, TimeUnit.SECONDS);
    }


    /**
     * 检测完成回调
     */

    private void onDetectSuccess() {

        // The timer thread and the observer callbacks can both reach this point. Testing and
        // setting the flag under the lock lets exactly one caller per run deliver results; the
        // others return.
        synchronized (this) {
            if (mIsCompleteDetect == false) {
                mIsCompleteDetect = true;
            } else {
                return;
            }
        }

        AMRTCLogger.debug(LOG_TAG, " on detect success");
        if (mDetectCompletionHandler != null) {
            // The handler gets the live list objects. A true return tears the detector down; false
            // keeps it for another detect call, which creates fresh lists.
            boolean isNeedRelease = mDetectCompletionHandler.onDetectComplete(mPublicIpList, mRelayList, mLocalIp);
            if (isNeedRelease) {
                release();
            }
        } else {
            // With no handler there is nobody to receive results, so the detector releases itself.
            release();
        }
    }


}
