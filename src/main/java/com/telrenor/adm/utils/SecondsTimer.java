/*
 * Counts down whole seconds on a Handler bound to the Looper of the thread that creates the timer.
 * start() posts the first message. Each handled message calls onTick with the remaining seconds
 * and reposts itself one second later, until onFinished ends the chain; cancel() removes the
 * pending message.
 */
package com.telrenor.adm.utils;

import android.os.Handler;
import android.os.Message;

import com.telrenor.adm.interfaces.TimeCallback;

/**
 * @Description: 秒的计时器
 */
public class SecondsTimer {
    private final long INTERVAL = 1000L;
    private long leftTime;
    private TimeCallback timeCallback;

    /**
     * With 3 seconds, messages report 3, 2, 1 and 0, leftTime reaches -1000, and the fifth message
     * calls onFinished without reposting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (leftTime >= 0) {
                timeCallback.onTick((int) (leftTime / INTERVAL));
                sendEmptyMessageDelayed(0, INTERVAL);
                leftTime -= INTERVAL;
            } else {
                timeCallback.onFinished();
            }
            super.handleMessage(msg);
        }
    };

    public SecondsTimer(TimeCallback callback) {
        this.timeCallback = callback;
    }

    /**
     * 需要传递时间长度的
     *
     * @param callback 回调函数
     * @param seconds  要计时的 *秒* 时间
     */
    public SecondsTimer(TimeCallback callback, int seconds) {
        this.timeCallback = callback;
        this.leftTime = seconds * INTERVAL;
    }

    public void start() {
        //没传时间给60S
        if (leftTime <= 0) {
            leftTime = 60 * INTERVAL;
        }
        handler.sendEmptyMessage(0);
    }

    public void cancel() {
        handler.removeMessages(0);
    }
}
