/*
 * Keeps one process-wide gift countdown and pushes its state to whatever Handler was set, using
 * GiftView's STATE_* codes. startCountdown stores the seconds and reports waiting or open. A
 * java.util.Timer then decrements once a second on its own thread and sends STATE_UPDATE on each
 * tick. At zero it reports open, cancels itself and broadcasts TYPE_REWARD to
 * GiftBroadcastReceiver. The countdown fields are shared between that thread and callers, guarded
 * by the instance lock in the synchronized methods and in the timer task. hideGift and showGift
 * flip the running flag and send hide or show messages.
 */
package com.solrovia.account.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 礼物倒计时
 */
public class GiftCountdown {
    private Context context;
    private Timer timer;
    private Handler handler;
    private int remainingSeconds = 0;
    private static GiftCountdown instance;
    private boolean finished;
    private boolean running;
    /**
     * 红包索引
     */
    private int redBagIndex;

    private GiftCountdown(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept for the life of the process; later calls ignore their
     * argument.
     */
    public synchronized static GiftCountdown getInstance(Context context) {
        if (instance == null) {
            synchronized (GiftCountdown.class) {
                if (instance == null) {
                    instance = new GiftCountdown(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开启倒计时
     */
    public synchronized void startCountdown(int remainingSeconds) {
        this.running = true;
        this.remainingSeconds = remainingSeconds;
        // Zero or negative seconds mean the gift is already open, so sendState(true) is sent and
        // no timer is started.
        this.finished = remainingSeconds <= 0;
        this.sendState(this.finished);
        // If a timer is already running, it is left alone and simply continues from the new
        // remainingSeconds.
        if (!this.finished && this.timer == null) {
            startTimer();
        }
    }

    /**
     * 启动定时器
     */
    public synchronized void startTimer() {
        timer = new Timer();
        // The first tick fires one second after scheduling, then one per second; starting at 3,
        // the ticks show 00:02, then 00:01, then 00:00 followed by the open state.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (GiftCountdown.this) {
                    remainingSeconds--;
                    sendTimeUpdate();
                    if (remainingSeconds <= 0) {
                        sendState(true);
                        // stopTimer re-enters the monitor already held here, which Java allows;
                        // nulling timer lets a later startCountdown create a new one.
                        stopTimer();
                        context.sendBroadcast(new Intent(context, GiftBroadcastReceiver.class)
                                .putExtra(GiftBroadcastReceiver.EXTRA_KEY, GiftBroadcastReceiver.TYPE_REWARD));
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * 停止定时器
     */
    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 状态变更通知
     */
    public void sendState(boolean finished) {
        // what is STATE_OPEN when finished and STATE_WAITING otherwise, and obj carries the
        // formatted time; with no handler, only the flag changes.
        this.finished = finished;
        if (handler != null) {
            Message message = new Message();
            message.what = finished ? GiftView.STATE_OPEN
                    : GiftView.STATE_WAITING;
            message.obj = formatTime();
            handler.sendMessage(message);
        }
    }

    /**
     * 计时更新通知
     */
    public void sendTimeUpdate() {
        if (handler != null) {
            Message message = new Message();
            message.what = GiftView.STATE_UPDATE;
            message.obj = formatTime();
            handler.sendMessage(message);
        }
    }

    public String formatTime() {
        String time = "00:00";
        try {
            if (remainingSeconds > 0) {
                // Minutes and seconds are each zero-padded to two digits, so 125 gives 02:05; 6000
                // or more gives three-digit minutes, e.g. 6000 gives 100:00.
                time = String.format("%02d", remainingSeconds / 60) + ":"
                        + String.format("%02d", remainingSeconds % 60);
            }
        } catch (Exception e) {
        }

        return time;
    }

    public void setHandler(Handler handler) {
        // Messages are delivered to this Handler's thread, so UI work from timer ticks runs there
        // rather than on the timer thread.
        this.handler = handler;
    }

    public void hideGift() {
        running = false;
        if (handler != null) {
            handler.sendEmptyMessage(GiftView.STATE_HIDE);
        }
    }

    public void showGift() {
        running = true;
        if (handler != null) {
            handler.sendEmptyMessage(GiftView.STATE_SHOW);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRunning() {
        return running;
    }

    public int getRedBagIndex() {
        return redBagIndex;
    }

    public void setRedBagIndex(int redBagIndex) {
        this.redBagIndex = redBagIndex;
    }
}
