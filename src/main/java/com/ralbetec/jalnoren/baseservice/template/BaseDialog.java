package com.ralbetec.jalnoren.baseservice.template;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's dialogs: when enabled, the main view pops in on show.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The view that the show animation moves; null for none. */
    protected View getDialogMainView() {
        return null;
    }

    protected boolean isEnablePendingTransition() {
        return false;
    }

    @Override
    public void show() {
        super.show();
        View mainView = getDialogMainView();
        if (isEnablePendingTransition() && mainView != null) {
            mainView.setScaleX(0.8f);
            mainView.setScaleY(0.8f);
            mainView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
