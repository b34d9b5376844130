/*
 * Read-only settings for creating a media stream, assembled through the nested Builder.
 * Builder.build fills in defaults and then copies every field through the private constructor.
 * AMRTCMediaStream reads the values once in its constructor.
 */
package com.obravex.mediasdk.stream;

import android.text.TextUtils;

import com.obravex.mediasdk.util.AMRTCUtils;

import java.io.Serializable;

/**
 * 本地媒体创建取参
 */
public class AMRTCMediaStreamOptions implements Serializable {
    //视频为true
    private boolean video;
    //音频为true
    private boolean audio;
    //辅流
    private boolean screen;
    //默认为true
    private boolean local;
    //前后摄像头
    //后置
    // true
    // 前置
    // false
    private boolean useBackCamera;
    //映射到视频采集的设备
    private String display;
    //main screen
    private String mtype;
    // 视频宽
    private int vWidth;
    // 视频高
    private int vHeight;
    // 视频帧率
    private int vFps;
    // 美颜开关
    private boolean useBeaty;

    /**
     * Never empty after build: a null or empty id is replaced by a generated UUID.
     */
    private String id;

    /**
     * Reachable only through Builder.build, so the defaults applied there hold for every instance.
     */
    private AMRTCMediaStreamOptions(Builder builder) {
        video = builder.video;
        audio = builder.audio;
        screen = builder.screen;
        local = builder.local;
        display = builder.display;
        mtype = builder.mtype;
        useBackCamera = builder.useBackCamera;
        useBeaty = builder.useBeaty;
        vWidth = builder.vWidth;
        vHeight = builder.vHeight;
        vFps = builder.vFps;
        id = builder.id;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isScreen() {
        return screen;
    }

    public String getDisplay() {
        return display;
    }

    public String getMtype() {
        return mtype;
    }

    public int getvWidth() {
        return vWidth;
    }

    public int getvHeight() {
        return vHeight;
    }

    public String getId() {
        return id;
    }

    public boolean isLocal() {
        return local;
    }

    public int getvFps() {
        return vFps;
    }

    public boolean isUseBackCamera() {
        return useBackCamera;
    }

    public boolean isUseBeaty() {
        return useBeaty;
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        private boolean video;
        private boolean audio;
        private boolean screen;
        /**
         * Streams are local unless local(false) is called. Every other flag starts false and the
         * numeric sizes start at 0.
         */
        private boolean local=true;
        private boolean useBackCamera;
        private String display;
        private String mtype;
        /**
         * Width and height have no default, so unless they are set, 0 reaches the factory call in
         * AMRTCMediaStream.initStream.
         */
        private int vWidth;
        private int vHeight;
        private int vFps;
        private boolean useBeaty;
        private String id;

        public Builder() {
        }

        public Builder video(boolean val) {
            video = val;
            return this;
        }

        public Builder audio(boolean val) {
            audio = val;
            return this;
        }

        public Builder screen(boolean val) {
            screen = val;
            return this;
        }

        public Builder local(boolean val) {
            local = val;
            return this;
        }

        public Builder display(String val) {
            display = val;
            return this;
        }

        public Builder mtype(String val) {
            mtype = val;
            return this;
        }

        public Builder useBackCamera(boolean val) {
            useBackCamera = val;
            return this;
        }


        public Builder useBeaty(boolean val) {
            useBeaty = val;
            return this;
        }

        public Builder vWidth(int val) {
            vWidth = val;
            return this;
        }

        public Builder vHeight(int val) {
            vHeight = val;
            return this;
        }

        public Builder vFps(int val) {
            vFps = val;
            return this;
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        /**
         * Writes the defaults into the builder itself before copying: a UUID from AMRTCUtils when
         * id is null or empty, and 20 when vFps is 0. For example, new
         * Builder().video(true).build() gives local true, vFps 20 and a fresh id, while vFps(-5)
         * stays -5 because only 0 is replaced. Because the builder keeps the generated id,
         * building again from the same builder reuses that id.
         */
        public AMRTCMediaStreamOptions build() {
            if (TextUtils.isEmpty(id)) {
                this.id = AMRTCUtils.generateUUID();
            }
            if (vFps == 0) {
                vFps = 20;
            }
            return new AMRTCMediaStreamOptions(this);
        }
    }


}
