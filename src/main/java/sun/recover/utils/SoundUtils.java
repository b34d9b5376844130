/*
 * Plays a short notification sound from a lazily built singleton SoundPool, gated by the boolean
 * under "voice" in "messagestatus" preferences and by msgfree. relase frees the pool and drops the
 * singleton, so the next soundPool() call gives a new instance with msgfree back to true.
 */
package sun.recover.utils;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.module.BaseStack;

// 提示音
public class SoundUtils {

    SoundPool soundPool = null;
    Map<String, Integer> map = null;
    private static SoundUtils soundUtils;
    /**
     * Starts true; when false, play returns before any sound but after the vibration step.
     */
    boolean msgfree = true;

    private SoundUtils() {

    }

    public boolean isMsgfree() {
        return msgfree;
    }

    public void setMsgfree(boolean msgfree) {
        this.msgfree = msgfree;
    }

    public static SoundUtils soundPool() {
        if (soundUtils == null) {
            synchronized (SoundUtils.class) {
                if (soundUtils == null) {
                    soundUtils = new SoundUtils();
                    return soundUtils;
                }
            }
        }
        return soundUtils;
    }

    public void init() {
        // Only the first call builds anything; the one sound is stored under the key "di", so that
        // is the only value play can look up.
        if (this.soundPool == null) {
            this.map = new HashMap<>();
            // API 21 and later use the builder with one stream; older versions use the constructor
            // allowing 16 streams.
            if (Build.VERSION.SDK_INT >= 21) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                this.soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build();
            } else {
                this.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
            }
            int load = this.soundPool.load(SunApp.sunApp, R.raw.msg, 1);
            map.put("di", load);
        }
    }

    public void play(String value) {
        // With the voice setting true the device vibrates for 1000 ms before the sound checks;
        // with it false nothing happens at all.
        if (SharedPreferencesUtil.getBooleanSharedPreferences(BaseStack.newIntance().currentActivity(), "messagestatus", "voice")) {
            VibrateUtil.vibrate(BaseStack.newIntance().currentActivity(), 1000);
        }
        if (!SharedPreferencesUtil.getBooleanSharedPreferences(BaseStack.newIntance().currentActivity(), "messagestatus", "voice")) {
            return;
        }
        if (!msgfree) {
            return;
        }

        // A call that finds no pool only initializes it and plays nothing; sound comes on later
        // calls.
        if (soundPool == null) {
            init();
        } else {
            soundPool.play(map.get(value), (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
        }
    }

    public void relase() {
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        if (this.map != null) {
            this.map.clear();
        }
        soundUtils = null;
    }


}
