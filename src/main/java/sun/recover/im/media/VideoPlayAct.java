/*
 * Full-screen player for a video chat message, with its own pause button, elapsed and total time
 * labels, and a seconds-based progress bar. onResume reads the message from the launching intent
 * and either plays its local file or first downloads the source url, saving the local path back
 * into the message record. A one-second Timer posts ticks to a main-thread Handler that refreshes
 * the elapsed time, while the preparation and completion callbacks post the total time and the
 * finished state. The isrun flag lets play set up the VideoView only once per activity.
 */
package sun.recover.im.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import sun.recover.im.R;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.chat.click.PopUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.recover.utils.UtilsTime;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.DownloadBuilder;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class VideoPlayAct extends BaseActivity {
    private VideoView mVideoView;
    private ImageView ivStartVideo;
    TextView startTime, endTime, tvPercentage;
    private ImageView imgPause;
    ImageView videoImg;
    private final String timeValue = "00:00";
    /**
     * Created during activity construction on the main thread, so messages sent from the Timer
     * thread are handled there and may touch views.
     */
    Handler baseHandle = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == UPTextTime) {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    // Both the label and the bar use whole seconds; at a position of 65,400 ms the
                    // bar shows 65.
                    startTime.setText(UtilsTime.getVideoTime(mVideoView.getCurrentPosition() / 1000));
                    timePro.setProgress(mVideoView.getCurrentPosition() / 1000);
                }
            } else if (msg.what == UPENDTIME) {
                // arg1 carries the duration in seconds and becomes the bar's maximum, so progress
                // measured in seconds fills it exactly at the end.
                timePro.setMax(msg.arg1);
                endTime.setText(UtilsTime.getVideoTime(msg.arg1));
            } else if (msg.what == PLAYFINISH) {
                // On finish, the elapsed label returns to "00:00" while the bar stays full.
                startTime.setText(timeValue);
                timePro.setProgress(timePro.getMax());
            }
        }
    };

    private ProgressBar timePro;

    Timer timer;
    private final int UPTextTime = 20;
    private final int UPENDTIME = 21;
    private final int PLAYFINISH = 22;

    private ImageView ivCloseVideo;
    private ProgressBar progressBar;
    DbMsg dbMsg;
    /**
     * Cleared by the first play call with a non-empty path, so later onResume calls do not reload
     * or restart the video.
     */
    boolean isrun = true;
    /**
     * Set when a download starts and cleared only on failure, so returning to the activity during
     * a download does not start a second one.
     */
    private boolean downloading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityplay_video);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        tvPercentage = findViewById(R.id.tvPercentage);
        tvPercentage.setVisibility(View.GONE);
        videoImg = findViewById(R.id.videoImg);

        timePro = findViewById(R.id.timePro);
        imgPause = findViewById(R.id.imgPause);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        // The selected state gives the button its paused look.
                        imgPause.setSelected(true);
                    } else {
                        imgPause.setSelected(false);
                        mVideoView.start();
                    }
                }
            }
        });
        startTime.setText(timeValue);
        endTime.setText(timeValue);

        mVideoView = findViewById(R.id.video_view);
        ivStartVideo = findViewById(R.id.video_ivStart);
        ivCloseVideo = findViewById(R.id.video_close);
        progressBar = findViewById(R.id.video_progress);
        ivStartVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the start overlay, the spinner and the percentage text before playback
                // resumes.
                ivStartVideo.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvPercentage.setVisibility(View.GONE);
                mVideoView.start();

            }
        });

        ivCloseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before leaving; the activity is removed through the app's activity stack
                // rather than finish.
                mVideoView.pause();
                BaseStack.newIntance().popActivity();

            }
        });

        startTimer();
    }

    public void getValue() {
        // The extra key is this class's simple name, the same key VideoPlayImf uses when
        // launching.
        dbMsg = getIntent().getParcelableExtra(VideoPlayAct.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getValue();
        if (dbMsg != null) {
            // An empty local path means the video has not been saved on the device yet.
            if (TextUtils.isEmpty(dbMsg.getLocalVideo())) {
                if (!downloading) {
                    downvideo();
                }
            } else {
                play(dbMsg.getLocalVideo());
            }
        }
    }

    @Override
    public void onBackPressed() {
        BaseStack.newIntance().popActivity();
    }

    public void downvideo() {
        String url;
        File file;
        if (dbMsg != null) {
            file = new File(SunApp.sunApp.getQappFilePathFile(), PopUtils.getFileName("v", dbMsg.getSourceUrl(), dbMsg.getMd5Value()));
            url = dbMsg.getSourceUrl();
        } else {
            url = dbMsg.getSourceUrl();
            file = new File(SunApp.sunApp.getQappFilePathFile(), PopUtils.getFileName("v", dbMsg.getSourceUrl(), dbMsg.getMd5Value()));
        }
        try {
            file.createNewFile();
            downloading = true;
            DownloadBuilder download = MyOkHttp.getInstance().download();
            download.url(url).filePath(file.getAbsolutePath()).enqueue(new DownloadResponseHandler() {
                @Override
                public void onFinish(File downloadFile) {
                    // The downloaded path is stored as both local video and local url and written
                    // to the database, so the next open plays the file directly.
                    dbMsg.setLocalVideo(downloadFile.getAbsolutePath());
                    dbMsg.setLocalUrl(downloadFile.getAbsolutePath());
                    DbMsg.upDbMsg(dbMsg);
                    play(downloadFile.getAbsolutePath());
                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }

                @Override
                public void onFailure(String error_msg) {
                    downloading = false;
                    T.show("视频下载失败");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setTvPercentage(final int percentage) {
        // Posting to the main looper lets this be called from a non-UI thread and still update the
        // view.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                tvPercentage.setVisibility(View.VISIBLE);
                tvPercentage.setText("" + percentage);
            }
        });

    }

    public void startTimer() {
        timer = new Timer();
        // The first tick fires after one second, then one every second until onDestroy cancels the
        // timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                baseHandle.sendEmptyMessage(UPTextTime);
            }
        }, 1000, 1000);
    }


    public void play(String str) {
        if (!isrun) {
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            isrun = false;
            MediaController mediaController = new MediaController(this);
            // The stock controller is attached but hidden, leaving the layout's own controls as
            // the visible ones.
            mediaController.setVisibility(View.INVISIBLE);
            mVideoView.setMediaController(mediaController);
            // Strings beginning with "http" are streamed through a Uri; anything else is opened as
            // a file path.
            if (str.startsWith("http")) {
                mVideoView.setVideoURI(Uri.parse(str));
            } else {
                mVideoView.setVideoPath(str);
            }
            // Calling start before preparation only records that playback should begin; onPrepared
            // also starts the player directly.
            mVideoView.start();
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    int endTimes = mp.getDuration() / 1000;
                    // The total time is posted only while the end label still shows "00:00", so it
                    // is set once, from the first preparation.
                    if (endTime.getText().toString().equals(timeValue)) {
                        Message m = new Message();
                        m.what = UPENDTIME;
                        m.arg1 = endTimes;
                        baseHandle.sendMessage(m);
                    }
                    mp.setLooping(false);
                    ivStartVideo.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvPercentage.setVisibility(View.GONE);
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivStartVideo.setVisibility(View.VISIBLE);
                    baseHandle.sendEmptyMessage(PLAYFINISH);
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    T.show("该视频无法播放..");
                    // Returning false marks the error as unhandled, so the framework's default
                    // error handling still runs after the toast.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops the background thread from posting ticks to the handler after the
            // activity is gone.
            timer.cancel();
            timer = null;
        }
    }
}
