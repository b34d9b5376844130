/*
 * Keeps one shared Android CountDownTimer that counts whole seconds and then calls the current
 * TimeFinishListener. Each start first cancels any pending or running countdown, so at most one is
 * active. TcpClientBase starts it when a request expects a reply and closes it when that reply
 * arrives.
 */
package sun.subaux.im.tcp;

import android.os.CountDownTimer;

import sun.recover.im.SunApp;

public class CountDownHandler {

    private CountDownHandler() {

    }

    private static CountDownHandler countDownHandler;

    public static CountDownHandler getInstance() {
        if (countDownHandler == null) {
            countDownHandler = new CountDownHandler();
        }
        return countDownHandler;
    }

    private CountDownTimer mCountDownTimer;
    private TimeFinishListener mTimeFinishListener;
    private Runnable mStartRunnable;


    public void startCountDown(long time) {
        startTime(time);
    }

    private void startTime(final long time) {
        closeCountDown();
        this.mCountDownTimer = getCountDownTimer(time);
        mCountDownTimer.start();
    }

    /**
     * The timer is built and started inside a runnable posted to SunApp's handler, so it runs on
     * that handler's thread. While that runnable is still pending, closeCountDown can remove it.
     */
    public void startTime(final int time, TimeFinishListener timeFinishListener) {
        closeCountDown();
        mTimeFinishListener = timeFinishListener;
        mStartRunnable = new Runnable() {
            @Override
            public void run() {
                mStartRunnable = null;
                mCountDownTimer = getCountDownTimer(time);
                mCountDownTimer.start();
            }
        };
        SunApp.getHandler().post(mStartRunnable);
    }

    /**
     * Builds a timer only when none is held. closeCountDown nulls the field first, so each start
     * gets a fresh one. Time is in seconds: 5 gives 5000 ms, with one-second ticks that do
     * nothing.
     */
    private CountDownTimer getCountDownTimer(long time) {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                //调用心跳超时
                @Override
                public void onFinish() {
                    // The listener is read only when the timer ends, so a listener set after the
                    // start still gets the call.
                    if (mTimeFinishListener != null) {
                        mTimeFinishListener.onCountDownFinish();
                    }
                }
            };
        }
        return mCountDownTimer;
    }

    public void closeCountDown() {
        if (mStartRunnable != null) {
            SunApp.getHandler().removeCallbacks(mStartRunnable);
            mStartRunnable = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public interface TimeFinishListener {
        void onCountDownFinish();
    }

    public void setTimeFinishListener(TimeFinishListener timeFinishListener) {
        mTimeFinishListener = timeFinishListener;
    }

}
