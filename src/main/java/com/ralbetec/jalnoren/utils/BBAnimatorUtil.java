package com.ralbetec.jalnoren.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback: the view shrinks while pressed and the click sound plays on release.
 */
public final class BBAnimatorUtil {
    private BBAnimatorUtil() {
    }

    public static void setClickScaleAndSound(View view) {
        view.setOnTouchListener(new OnScaleAndSoundTouchListener());
    }

    public static class OnScaleAndSoundTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    BBSoundUtil.get().playClickSound();
                    // fall through: the view grows back on release too
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            // The touch is not consumed, so the view's click listener still runs.
            return false;
        }
    }
}
