// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, a modified fork, not served): the hold-to-talk
// button. Holding it records a voice note with MediaRecorder (AMR); releasing reports its whole
// seconds and file, sliding up out of the button before releasing throws it away.
package sj.keyboard.round;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import sun.recover.im.R;

public class ChatRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinished(int seconds, String filePath);
    }

    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private boolean cancelZone;

    public ChatRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.libstubs_kb_hold_to_talk);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    /** Stops a recording in progress and deletes it. */
    public void canCelVoice() {
        if (recorder == null) return;
        stop();
        file.delete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    cancelZone = event.getY() < -getHeight();
                    setText(cancelZone ? R.string.libstubs_kb_release_to_cancel : R.string.libstubs_kb_release_to_send);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recorder == null) return true;
                if (cancelZone) {
                    canCelVoice();
                    return true;
                }
                int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
                boolean stopped = stop();
                if (!stopped || seconds < 1) {
                    file.delete();
                    Toast.makeText(getContext(), R.string.libstubs_kb_too_short, Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onFinished(seconds, file.getAbsolutePath());
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                canCelVoice();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void start() {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), R.string.libstubs_kb_no_audio_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir(), "voice");
        dir.mkdirs();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (recorder != null) recorder.release();
            recorder = null;
            file.delete();
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        cancelZone = false;
        setPressed(true);
        setText(R.string.libstubs_kb_release_to_send);
    }

    /** Ends the recording; false when the recorder had nothing to save. */
    private boolean stop() {
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        setPressed(false);
        setText(R.string.libstubs_kb_hold_to_talk);
        return ok;
    }
}
