package com.ralbetec.jalnoren.verify.base;

import android.app.Activity;

/**
 * The verify module's interface, registered as "SDK_VerifyFormManager".
 */
public interface IVerifyForm {

    void setVoiceId(int voiceId);

    void setPostTime(int postResultOnFinish);

    boolean isAvoidVerify();

    boolean isLocked();

    void saveVerifyType(int verifyType);

    int getVerifyType();

    boolean showVerify(Activity activity, Builder builder);

    void updateLastUnlockTime();

    /**
     * One verify request. onSuccess / onFail are run once by VerifyResultManager.
     */
    class Builder {
        public String title;
        public String place;
        /** null: use the saved vertical setting. */
        public Boolean vertical;
        public int voiceId;
        /** 0: use the saved setting, 1: post the result after the screen closes, other: at once. */
        public int postResultType;
        public int requestCode = -1;
        public boolean forceShow;
        public int titleKind;
        /** 0: use the saved verify type. */
        public int verifyType;
        public boolean requestVoice;
        public String extra;
        public Runnable onSuccess;
        public Runnable onFail;

        public void setTitleKind(int titleKind) {
            this.titleKind = titleKind;
        }
    }
}
