/*
 * Plays voice-message audio through one shared MediaPlayer and animates the tapped message's voice
 * icon while it plays. playVoice plays a cached file named after the message id, or downloads the
 * url into that file first. playMusic then resets the player, starts the file and moves the icon
 * animation from the previous view to the new one. The player, current message id, animated view
 * and drawable are shared by every caller of getInstance, so starting a new clip stops the old one
 * and its animation.
 */
package sun.recover.im.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class AdPlayVoice {
    public static AdPlayVoice adPlayVoice;
    /**
     * Set true when a play request starts, and false on download failure, playback error or
     * completion; unlike isRun(), it never queries the player.
     */
    public boolean isRun = false;


    /**
     * Reports whether the player is actually playing right now, regardless of the isRun field.
     */
    public boolean isRun() {
        if (mMediaPlayer  == null) {
            return false;
        } else if (mMediaPlayer.isPlaying()) {
            return true;
        }

        return false;
    }

    /**
     * Pausing also stops the icon animation and rewinds it to its first frame; nothing here
     * resumes it.
     */
    public void pause() {
        if (mMediaPlayer  == null) {
            return ;
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            resetAnimation(viewAnim, drawableAnim);
        }
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    /**
     * Lazily creates the single shared instance, checking again inside the class lock so threads
     * that pass the first null check together still create only one.
     */
    public static AdPlayVoice getInstance() {
        if (adPlayVoice == null) {
            synchronized (AdPlayVoice.class) {
                if (adPlayVoice == null) {
                    adPlayVoice = new AdPlayVoice();
                    return adPlayVoice;
                }
                return adPlayVoice;
            }
        }
        return adPlayVoice;
    }

    /**
     * Stopping and selecting frame 0 makes the icon show its idle image; either argument may be
     * null.
     */
    public void resetAnimation(View aniView, AnimationDrawable drawable) {
        if (drawable != null) {
            drawable.stop();
            drawable.selectDrawable(0);
        }
        if (aniView != null) {
            aniView.clearAnimation();
        }
    }


    MediaPlayer mMediaPlayer = new MediaPlayer();
    public View viewAnim;
    public AnimationDrawable drawableAnim;
    String adMsgId;

    /**
     * Requests for any message other than the one last passed to playVoice or playMusic are
     * ignored, so a caller can stop only the clip it started.
     */
    public void stop(String msgId) {
        if (adMsgId == null || !adMsgId.equals(msgId)) {
            return;
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            // reset returns the player to its idle state, so the next playMusic can set a new data
            // source.
            mMediaPlayer.reset();
        }
    }

    public void playVoice(Context context, View view, String url, int voiceType, String msgid) {
        // Recorded before the null check, so a call with no url still makes this message the one
        // stop responds to.
        adMsgId = msgid;
        if (url == null) {
            return;
        }
        isRun = true;
        // One file per message in the "voice" media folder; when it already exists it is played
        // without downloading the url.
        File file = new File(SunApp.sunApp.getMedia("voice"), String.valueOf(msgid));
        if (file.exists() && file.length() > 0) {
            playMusic(file.getAbsolutePath(), view, voiceType, msgid);
        } else {
            try {
                // An empty file is created first as the download target; the length check above
                // keeps such an empty file from counting as cached.
                file.createNewFile();
                downFile(context, url, file.getAbsolutePath(), view);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void downFile(Context context, String url, final String filePath, final View view) {
        MyOkHttp.getInstance().download().tag(context).url(url).filePath(filePath).enqueue(new DownloadResponseHandler() {
                @Override
                public void onFinish(File downloadFile) {
                    playMusic(downloadFile.getAbsolutePath(), view, 1, adMsgId);
                }
                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }
                @Override
                public void onFailure(String error_msg) {
                    // Deleting the partial file lets a later tap download again instead of finding
                    // a stale file.
                    new File(filePath).delete();
                    isRun = false;
                }
            }
        );
    }

    public void playMusic(String mp3, final View view, int voiceType, String msgId) {
        adMsgId = msgId;
        try {
            // Stop then reset is needed because setDataSource is accepted only in the idle state.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            FileInputStream fis = new FileInputStream(mp3);
            try {
                // The descriptor only has to stay open through the synchronous prepare, so the
                // stream is closed right after in the finally block.
                mMediaPlayer.setDataSource(fis.getFD());
                mMediaPlayer.prepare();
            } finally {
                fis.close();
            }
            mMediaPlayer.start();

            // The previous message's animation is stopped before viewAnim is reassigned, so only
            // one voice icon animates at a time.
            resetAnimation(viewAnim, drawableAnim);

            viewAnim = view.findViewById(R.id.voice_call);
            // The passed view must contain a voice_call child whose background is an
            // AnimationDrawable; otherwise the lookup or cast throws, and the generic catch below
            // clears isRun.
            drawableAnim = (AnimationDrawable) viewAnim.getBackground();
            drawableAnim.start();


            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isRun = false;
                    resetAnimation(viewAnim, drawableAnim);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();

            isRun = false;
            resetAnimation(viewAnim, drawableAnim);

        } catch (Exception e) {
            e.printStackTrace();
            isRun = false;

            resetAnimation(viewAnim, drawableAnim);
        }
    }

}
