/*
 * Wraps an Android CountDownTimer in a TextView: the setters store the texts, times and listener,
 * and all must come before startCountTimer, which reads them at once. Both the timer's own end and
 * finishCountTimer go through finish, which shows the finish text and notifies the listener.
 */
package wj.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts down: the start text with the whole seconds, the tick text with the
 * seconds left each interval, then the finish text and the listener.
 */
public class CountDownTextView extends TextView {

    public interface CountDownListener {
        void onFinish();
    }

    /**
     * The start text shows this as whole seconds by integer division, so 5500 ms shows 5.
     */
    private long maxMills;
    private long countDownInterval;
    private String showTextOnStart;
    private String showTextOnTick;
    private String showTextOnFinish;
    private CountDownListener countDownListener;
    private CountDownTimer timer;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxMillsFauther(long maxMills) {
        this.maxMills = maxMills;
    }

    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public void setShowTextOnStart(String showTextOnStart) {
        this.showTextOnStart = showTextOnStart;
    }

    public void setShowTextOnTick(String showTextOnTick) {
        this.showTextOnTick = showTextOnTick;
    }

    public void setShowTextOnFinish(String showTextOnFinish) {
        this.showTextOnFinish = showTextOnFinish;
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void startCountTimer() {
        // A null start or tick text makes String.format throw NullPointerException.
        setText(String.format(showTextOnStart, maxMills / 1000));
        timer = new CountDownTimer(maxMills, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded because millisUntilFinished is usually a little under a whole second:
                // 3996 ms left shows 4, where integer division would show 3.
                setText(String.format(showTextOnTick, Math.round(millisUntilFinished / 1000f)));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    /**
     * cancel stops further ticks and the timer's own onFinish; calling this after the timer has
     * ended on its own runs finish and the listener a second time.
     */
    public void finishCountTimer() {
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    private void finish() {
        setText(showTextOnFinish);
        if (countDownListener != null) {
            countDownListener.onFinish();
        }
    }
}
