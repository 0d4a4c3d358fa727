/*
 * Builds the verify screen in code inside a scroll view, then lets the subclass add its own views
 * through onCreateContent. A subclass ends the check by calling onRight or onWrong; the final
 * answer goes through finishWith, which stores the outcome, sets the activity result when a
 * request code was given, and either posts the result now or leaves it to onDestroy, as
 * VerifyConfig.isPostResultOnFinish decides. The answered flag ignores every answer after the
 * first final one, and leaving without an answer posts a fail from onDestroy.
 */
package com.ralbetec.jalnoren.verify.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbetec.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.VerifyConfig;
import com.ralbetec.jalnoren.verify.VerifyFormManager;
import com.ralbetec.jalnoren.verify.base.analytics.Analytics;
import com.ralbetec.jalnoren.verify.bean.VerifyTitle;
import com.ralbetec.jalnoren.verify.manager.VerifyActivityManager;
import com.ralbetec.jalnoren.verify.manager.VerifyResultManager;
import com.ralbetec.jalnoren.verify.repository.VerifyRepositoryImpl;

/**
 * The frame the four verify screens share: title and subtitle from the title kind, a close button,
 * the wrong-try count with its lock, and the one result handed to VerifyResultManager.
 */
public abstract class BaseVerifyActivity extends Activity {

    public VerifyRepositoryImpl repository;
    public LinearLayout content;
    public TextView titleView;
    public TextView subTitleView;
    /**
     * Set by the first final answer; later onRight and onWrong calls are ignored.
     */
    private boolean answered;
    private boolean success;
    /**
     * Guards postResult so that finishWith and onDestroy together report at most once.
     */
    private boolean posted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so the manager holds each screen only while it exists.
        VerifyActivityManager.get().add(this);
        if (getIntent().getBooleanExtra("IS_VERTICAL", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        repository = new VerifyRepositoryImpl(getApplication());
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(dp(16), dp(8), dp(16), dp(16));

        Button close = new Button(this);
        close.setText(R.string.verify_close);
        // Close skips finishWith: no activity result is set, and onDestroy later reports a fail.
        close.setOnClickListener(v -> finish());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        content.addView(close, closeParams);

        // TITLE_KIND defaults to 0; a non-empty TITLE extra replaces only the title, while the
        // subtitle always comes from the title bean.
        VerifyTitle title = repository.createTitleBean(getIntent().getIntExtra("TITLE_KIND", 0));
        String customTitle = getIntent().getStringExtra("TITLE");
        titleView = addText(TextUtils.isEmpty(customTitle) ? getString(title.getTitleResId()) : customTitle, 20);
        subTitleView = addText(getString(title.getSubTitleResId()), 14);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(content);
        setContentView(scrollView);
        // Called after the title and subtitle are added, so the subclass's views land below them
        // inside the scroll view.
        onCreateContent();
        // Reports the show event with the verify type and force flag as strings, which are "0" and
        // "false" when the extras are absent.
        Analytics.get().onEvent("show", String.valueOf(getIntent().getIntExtra("VERIFY_TYPE", 0)),
                String.valueOf(getIntent().getBooleanExtra("FORCE_SHOW", false)));
    }

    /** Adds the screen's own views to content. */
    protected abstract void onCreateContent();

    protected int dp(int value) {
        // Rounds to the nearest pixel: 16 at density 2.75 gives 44, and 3 at 1.5 gives 4.5, which
        // rounds to 5.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    protected TextView addText(CharSequence text, int sizeSp) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(4), 0, dp(4));
        content.addView(textView);
        return textView;
    }

    /** A square placeholder picture: the text shown over a plain solid drawable. */
    protected TextView makeTile(int drawableRes, String text, int sizeDp) {
        TextView tile = new TextView(this);
        tile.setBackgroundResource(drawableRes);
        tile.setText(text);
        tile.setTextColor(Color.WHITE);
        // The text size in sp is a quarter of the tile's side in dp, so an 80 dp tile gets 20 sp
        // text.
        tile.setTextSize(sizeDp / 4f);
        tile.setTypeface(Typeface.DEFAULT_BOLD);
        tile.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(dp(sizeDp), dp(sizeDp));
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        tile.setLayoutParams(params);
        return tile;
    }

    /** A right answer: opens the avoid-verify window and reports success. */
    protected void onRight() {
        if (answered) {
            return;
        }
        VerifyFormManager.getInstance().updateLastUnlockTime();
        // Clears the count so that wrong tries before this right answer don't count toward a later
        // lock.
        VerifyConfig.get().clearFailCount();
        finishWith(true);
    }

    /**
     * A wrong answer. Returns true when the user may try again; after the last allowed try the
     * verify is locked and fails.
     */
    protected boolean onWrong() {
        if (answered) {
            return false;
        }
        // With MAX_FAIL_COUNT 3, the first and second wrong tries return true to allow a retry;
        // the third resets the count, starts the lock time and ends the screen with a fail.
        if (VerifyConfig.get().addFailCount()) {
            ToastUtil.showToastLong(getString(R.string.verify_google_check_error_2_much));
            finishWith(false);
            return false;
        }
        ToastUtil.showToastShort(getString(R.string.verify_wrong_answer));
        return true;
    }

    private void finishWith(boolean ok) {
        answered = true;
        success = ok;
        // REQUEST_CODE defaults to -1, so the result is set only when the caller passed a code of
        // 0 or more.
        if (getIntent().getIntExtra("REQUEST_CODE", -1) >= 0) {
            setResult(ok ? RESULT_OK : RESULT_CANCELED);
        }
        // When results are posted on finish, onDestroy calls postResult instead; either way the
        // outcome is already stored in success for it.
        if (!VerifyConfig.get().isPostResultOnFinish()) {
            postResult();
        }
        finish();
    }

    private void postResult() {
        if (posted) {
            return;
        }
        posted = true;
        if (success) {
            VerifyResultManager.onVerifySuccess();
        } else {
            VerifyResultManager.onVerifyFail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VerifyActivityManager.get().remove(this);
        // A configuration change destroys this instance only to recreate it, so nothing is posted
        // and the new instance can still be answered.
        if (isChangingConfigurations()) {
            return;
        }
        // Closed without an answer: success is false, so this reports a fail.
        postResult();
    }
}
