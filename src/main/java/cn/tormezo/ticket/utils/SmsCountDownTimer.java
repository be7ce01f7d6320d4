/*
 * Drives a resend label through a 60-second countdown in one-second ticks, disabling it until the
 * end.
 */
package cn.tormezo.ticket.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60 s countdown on the resend view: it shows the seconds left and can't be clicked until the end.
 */
public class SmsCountDownTimer extends CountDownTimer {

    private final TextView view;

    public SmsCountDownTimer(TextView view) {
        super(60000, 1000);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the label stays unclickable even if something re-enabled it
        // mid-count.
        view.setClickable(false);
        // Integer division drops the fraction, so 59 500 ms left shows 59.
        view.setText(millisUntilFinished / 1000 + "秒后重新发送");
    }

    /**
     * Also called to end the countdown early, so it cancels the timer first.
     */
    @Override
    public void onFinish() {
        cancel();
        view.setText("重新发送");
        view.setClickable(true);
    }
}
