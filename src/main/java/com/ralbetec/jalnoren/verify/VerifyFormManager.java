/*
 * Exposes verification-dialog settings held in VerifyConfig and launches one of four verification
 * activities. showVerify stores the caller's builder in VerifyResultManager. It reports success at
 * once inside a no-verify window and failure on a missing activity or a lock. Otherwise it posts
 * intent building to the UI thread. Most other methods forward a single value to VerifyConfig or
 * VerifyActivityManager, and callers reach the class through a lazy singleton.
 */
package com.ralbetec.jalnoren.verify;

import android.app.Activity;
import android.content.Intent;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.utils.HandlerUtil;
import com.ralbetec.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.inland.InLandMultiVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.number.NumberVerifyActivity;
import com.ralbetec.jalnoren.verify.base.IVerifyForm;
import com.ralbetec.jalnoren.verify.base.analytics.Analytics;
import com.ralbetec.jalnoren.verify.imp.AnalyticListenerImp;
import com.ralbetec.jalnoren.verify.manager.VerifyActivityManager;
import com.ralbetec.jalnoren.verify.manager.VerifyResultManager;

public class VerifyFormManager extends BBModule<IVerifyForm> implements IVerifyForm {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile VerifyFormManager instance;

    public static VerifyFormManager getInstance() {
        if (instance == null) {
            synchronized (VerifyFormManager.class) {
                if (instance == null) {
                    instance = new VerifyFormManager();
                }
            }
        }
        return instance;
    }

    /**
     * 1: 乘法验证 / 2: 国内乘法验证 / 4: 数字验证，其余类型使用图片验证
     */
    private Class getActivityClass(int verifyType) {
        // Types 1, 2 and 4 get their own activities, and 0, 3 and any other value fall through to
        // the image activity. showVerify first turns 0 into the saved type, so builder type 0 with
        // saved type 4 opens NumberVerifyActivity.
        switch (verifyType) {
            case 1:
                return MultiVerifyActivity.class;
            case 2:
                return InLandMultiVerifyActivity.class;
            case 4:
                return NumberVerifyActivity.class;
        }
        return ImageVerifyActivity.class;
    }

    @Override
    public IVerifyForm getModuleImpl() {
        // Returns the shared singleton, which may not be this object.
        return getInstance();
    }

    @Override
    public String getModuleName() {
        return "SDK_VerifyFormManager";
    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }

    @Override
    public String desc() {
        return "验证框";
    }

    @Override
    public int getVersionCode() {
        return 40319;
    }

    @Override
    public String getVersionName() {
        return "4.3.19";
    }

    @Override
    public void destroy() {
        VerifyActivityManager.get().destroy();
    }

    @Override
    public void release() {

    }

    @Override
    public void setVoiceId(int voiceId) {
        VerifyConfig.get().setVoiceId(voiceId);
    }

    @Override
    public void setPostTime(int postResultOnFinish) {
        VerifyConfig.get().setPostResultOnFinish(postResultOnFinish);
    }

    @Override
    public boolean isAvoidVerify() {
        return VerifyConfig.get().avoidVerify();
    }

    @Override
    public boolean isLocked() {
        return VerifyConfig.get().isLock();
    }

    @Override
    public void saveVerifyType(int verifyType) {
        VerifyConfig.get().setVerifyType(verifyType);
    }

    @Override
    public int getVerifyType() {
        return VerifyConfig.get().getVerifyType();
    }

    @Override
    public boolean showVerify(Activity activity, final Builder builder) {
        if (builder == null) {
            return false;
        }
        try {
            //多次监听只响应第一次
            if (VerifyConfig.get().isOnce() || VerifyResultManager.builder == null) {
                VerifyResultManager.builder = builder;
            } else {
                return false;
            }

            //强制验证
            if (!builder.forceShow && VerifyConfig.get().avoidVerify()) {
                VerifyLogger.logError("设置了免验时间，直接返回成功");
                //如果是免验时间,当没有验证的时候也返回成功
                VerifyResultManager.onVerifyNoValidation();
                return true;
            }

            // Checked after the no-verify shortcut, so a null activity can still succeed inside
            // that window.
            if (activity == null) {
                VerifyResultManager.onVerifyFail();
                return false;
            }

            if (VerifyConfig.get().isLock()) {
                VerifyResultManager.onVerifyFail();
                ToastUtil.showToastLong(BBHelper.getAppContext().getString(R.string.verify_google_check_error_2_much));
                return false;
            }

            // Registered before the UI post and given builder.place just before launch.
            final AnalyticListenerImp listenerImp = AnalyticListenerImp.get();
            Analytics.get().register(listenerImp);
            HandlerUtil.runOnUiThread(() -> {
                // Builder values win except in two cases. A verifyType of 0 uses the saved type,
                // and a stored voice id above 0 overrides the builder's. For example, builder
                // voiceId 3 with stored 5 sends 5, while stored 0 keeps 3.
                int verifyType = builder.verifyType;
                if (verifyType == 0) {
                    verifyType = VerifyConfig.get().getVerifyType();
                }
                boolean isVertical = builder.vertical != null ? builder.vertical : VerifyConfig.get().isVertical();
                int voiceId = builder.voiceId;
                if (VerifyConfig.get().getVoiceId() > 0) {
                    voiceId = VerifyConfig.get().getVoiceId();
                }
                VerifyConfig.get().setTempPostTime(builder.postResultType);
                Intent intent = new Intent(activity, getActivityClass(verifyType));
                intent.putExtra("TITLE", builder.title);
                intent.putExtra("PLACE", builder.place);
                intent.putExtra("IS_VERTICAL", isVertical);
                intent.putExtra("CLOSE_ROTATE", false);
                intent.putExtra("REQUEST_CODE", builder.requestCode);
                intent.putExtra("IS_GOOGLE", false);
                intent.putExtra("FORCE_SHOW", builder.forceShow);
                intent.putExtra("TITLE_KIND", builder.titleKind);
                intent.putExtra("VERIFY_TYPE", verifyType);
                intent.putExtra("REQUEST_VOICE", builder.requestVoice);
                intent.putExtra("REQUEST_EXTRA", builder.extra);
                intent.putExtra("VOICE_ID", voiceId);
                listenerImp.setFrom(builder.place);
                if (activity == null) {
                    BBHelper.getAppContext().startActivity(intent);
                } else if (builder.requestCode >= 0) {
                    activity.startActivityForResult(intent, builder.requestCode);
                    activity.overridePendingTransition(0, 0);
                } else {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            });
            // True means the launch was posted, not that verification passed. Exceptions thrown in
            // the posted block after this return do not reach the catch below.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            VerifyLogger.logError("展示异常:" + e);
            VerifyResultManager.onVerifyFail();
            return false;
        }
    }

    @Override
    public void updateLastUnlockTime() {
        // Stores the current wall-clock time in milliseconds.
        VerifyConfig.get().setLastUnLockTime(System.currentTimeMillis());
    }
}
