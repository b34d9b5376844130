/*
 * Bundle of media connection settings that cannot be changed once built. Callers set options on
 * the nested Builder, whose fields start at defaults, and build() passes the builder to the
 * private constructor, which reads every field once. After that the object only exposes getters,
 * so changing a setting means building a new config. Reference values such as the context, EGL
 * base, HTTP client and subscribe-id list are held as the same objects the builder held. The TURN
 * detector builds one with only a context, the data channel off and hardware acceleration off.
 */
package com.obravex.mediasdk.connection;

import android.content.Context;

import com.obravex.mediasdk.render.AMRTCEglBase;

import java.util.List;

import okhttp3.OkHttpClient;

public class AMRTCMediaConnectionConfig {

    /**
     * 是否使用双流模式
     */
    private boolean useSimulcast;

    /**
     * 媒体连接模式
     */
    private AMRTCMediaConnectionMode mediaConnectionMode;
    /**
     * 是否使用硬解
     */
    private boolean enableVideoHwAcceleration;

    /**
     * openGl 上下文
     */
    private AMRTCEglBase eglBase;
    /**
     * 环境到下文
     */
    private Context context;

    /**
     * 采集模式
     */
    private boolean captureToTexture;

    /**
     * 扬声器外放
     */
    private boolean useSpeakerLouder;

    /**
     * 接近感应
     */
    private boolean enableAudioProximity;

    /**
     * 会场模式
     */
    private boolean isCongressMode;

    /**
     * datachnnel 是否开启
     */
    private boolean dataChannelFlag;

    /**
     * okhttp 网络请求client
     */
    private OkHttpClient okHttpClient;

    /**
     * 当前订阅的id
     */
    private List<String> subscribeIds;

    /**
     * 是否需要进行订阅控制，开启后只订阅列表内的发布包
     */
    private boolean enableSubscribeLimit;

    /**
     * 是否开启麦克风
     */
    private boolean isOpenMic;

    /**
     * sdp 里面是否携带音频
     */
    private boolean isAudioEnable;

    /**
     * clientType
     */
    private String clientType;

    /**
     * media configs
     */
    private String mediaConfigs;

    /**
     * BWE
     */
    private boolean enableBWE;

    /**
     * logger enable
     */
    private boolean enableLogger;



    /**
     * Private, so the Builder is the only way to construct one. A new builder field needs a
     * matching assignment here; otherwise the config keeps the Java default for it.
     */
    private AMRTCMediaConnectionConfig(Builder builder) {
        useSimulcast = builder.useSimulcast;
        dataChannelFlag = builder.dataChannelFlag;
        mediaConnectionMode = builder.mediaConnectionMode;
        enableVideoHwAcceleration = builder.enableVideoHwAcceleration;
        eglBase = builder.eglBase;
        context = builder.context;
        captureToTexture = builder.captureToTexture;
        useSpeakerLouder = builder.useSpeakerLouder;
        enableAudioProximity = builder.enableAudioProximity;
        isCongressMode = builder.isCongressMode;
        okHttpClient = builder.okHttpClient;
        subscribeIds = builder.subscribeIds;
        enableSubscribeLimit = builder.enableSubscribeLimit;
        isOpenMic = builder.isOpenMic;
        isAudioEnable = builder.isAudioEnable;
        clientType = builder.clientType;
        mediaConfigs = builder.mediaConfigs;
        enableBWE = builder.enableBWE;
        enableLogger = builder.enableLogger;
    }

    public boolean isUseSimulcast() {
        return useSimulcast;
    }

    public boolean isDataChannelFlag() {
        return dataChannelFlag;
    }

    public AMRTCMediaConnectionMode getMediaConnectionMode() {
        return mediaConnectionMode;
    }

    public AMRTCEglBase getEglBase() {
        return eglBase;
    }

    public boolean isEnableVideoHwAcceleration() {
        return enableVideoHwAcceleration;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCaptureToTexture() {
        return captureToTexture;
    }

    public boolean isUseSpeakerLouder() {
        return useSpeakerLouder;
    }

    public boolean isEnableAudioProximity() {
        return enableAudioProximity;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public boolean isCongressMode() {
        return isCongressMode;
    }

    public boolean isEnableSubscribeLimit() {
        return enableSubscribeLimit;
    }

    /**
     * Returns the builder's list reference itself, which is null when subscribeIds was never set;
     * any later edit to that list object shows up here.
     */
    public List<String> getSubscribeIds() {
        return subscribeIds;
    }

    public boolean isOpenMic() {
        return isOpenMic;
    }

    public boolean isAudioEnable() {
        return isAudioEnable;
    }

    public String getClientType() {
        return clientType;
    }

    public String getMediaConfigs() {
        return mediaConfigs;
    }

    public boolean isEnableBWE() {
        return enableBWE;
    }

    /**
     * The getter name differs from the field and the builder setter, which both say enableLogger;
     * the default is false.
     */
    public boolean isLoggerEnable() {
        return enableLogger;
    }

    /**
     * Each setter overwrites one field and returns this, so calls chain. build() can run more than
     * once, and each call yields a new config from the builder's current values.
     */
    public static final class Builder {
        /**
         * Simulcast and the data channel both default to on.
         */
        private boolean useSimulcast = true;
        private boolean dataChannelFlag = true;
        /**
         * Client mode by default; the only other mode is Server.
         */
        private AMRTCMediaConnectionMode mediaConnectionMode = AMRTCMediaConnectionMode.AMRTCMediaConnectionModeClient;
        /**
         * Hardware video acceleration defaults to false, the Java default for an unset boolean.
         */
        private boolean enableVideoHwAcceleration;
        /**
         * The EGL base, context, HTTP client, subscribe ids and media configs have no default and
         * stay null unless set.
         */
        private AMRTCEglBase eglBase;
        private Context context;
        /**
         * Texture capture, the loud speaker and proximity default to on; congress mode defaults to
         * off.
         */
        private boolean captureToTexture = true;
        private boolean useSpeakerLouder = true;
        private boolean enableAudioProximity = true;
        private boolean isCongressMode = false;
        private OkHttpClient okHttpClient;
        private List<String> subscribeIds;
        private String mediaConfigs;
        /**
         * Subscribe limiting is off unless set.
         */
        private boolean enableSubscribeLimit;
        /**
         * An open microphone and audio in the SDP both default to true.
         */
        private boolean isOpenMic = true;
        private boolean isAudioEnable = true;
        /**
         * Default client type string. Calling clientType(null) stores null rather than restoring
         * this value.
         */
        private String clientType = "Android_mediaSDK";
        /**
         * Bandwidth estimation is on and logging is off by default.
         */
        private boolean enableBWE = true;
        private boolean enableLogger = false;

        public Builder useSimulcast(boolean val) {
            useSimulcast = val;
            return this;
        }

        public Builder dataChannelFlag(boolean val) {
            dataChannelFlag = val;
            return this;
        }

        public Builder mediaConnectionMode(AMRTCMediaConnectionMode val) {
            mediaConnectionMode = val;
            return this;
        }

        public Builder enableVideoHwAcceleration(boolean val) {
            enableVideoHwAcceleration = val;
            return this;
        }

        public Builder eglBase(AMRTCEglBase val) {
            eglBase = val;
            return this;
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder captureToTexture(boolean val) {
            captureToTexture = val;
            return this;
        }

        public Builder useSpeakerLouder(boolean val) {
            useSpeakerLouder = val;
            return this;
        }

        public Builder enableAudioProximity(boolean val) {
            enableAudioProximity = val;
            return this;
        }

        public Builder isCongressMode(boolean val) {
            isCongressMode = val;
            return this;
        }

        public Builder okHttpClient(OkHttpClient val) {
            okHttpClient = val;
            return this;
        }

        /**
         * Keeps the caller's list object as given.
         */
        public Builder subscribeIds(List<String> val) {
            subscribeIds = val;
            return this;
        }

        public Builder mediaConfigs(String val) {
            mediaConfigs = val;
            return this;
        }

        public Builder enableSubscribeLimit(boolean val) {
            enableSubscribeLimit = val;
            return this;
        }

        public Builder isOpenMic(boolean val) {
            isOpenMic = val;
            return this;
        }

        public Builder isAudioEnable(boolean val) {
            isAudioEnable = val;
            return this;
        }

        public Builder clientType(String val) {
            clientType = val;
            return this;
        }

        /**
         * Sets the value that isLoggerEnable reads back.
         */
        public Builder enableLogger(boolean enable) {
            enableLogger = enable;
            return this;

        }

        public Builder enableBWE(boolean enable) {
            enableBWE = enable;
            return this;

        }

        /**
         * Does no validation: a missing context or EGL base is passed through as null.
         */
        public AMRTCMediaConnectionConfig build() {
            return new AMRTCMediaConnectionConfig(this);
        }
    }
}
