package com.mellania.app.service;

/**
 * A countdown that reports to a listener instead of being subclassed. Ticks and the finish come on
 * the thread that created the timer (the main thread for every caller).
 */
public class CountDownTimer {

    public interface CountDownTimerListener {

        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private android.os.CountDownTimer mTimer;

    public CountDownTimer(long millisInFuture, long countDownInterval, final CountDownTimerListener listener) {
        mTimer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }

    public void start() {
        mTimer.start();
    }

    /**
     * No tick or finish is reported after this.
     */
    public void cancel() {
        mTimer.cancel();
    }
}
