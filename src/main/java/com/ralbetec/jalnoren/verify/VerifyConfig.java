package com.ralbetec.jalnoren.verify;

import com.jalnoren.utils.SpUtil;

/**
 * Verify settings and state, kept in the app's SharedPreferences.
 */
public class VerifyConfig {

    /** Wrong tries allowed; the last one locks the verify. */
    public static final int MAX_FAIL_COUNT = 3;
    public static final long LOCK_TIME = 60 * 1000L;
    /** Default window after a right answer in which no verify is asked. */
    public static final long AVOID_VERIFY_TIME = 5 * 60 * 1000L;

    private static final String KEY_VERIFY_TYPE = "verify_type";
    private static final String KEY_VOICE_ID = "verify_voice_id";
    private static final String KEY_POST_RESULT = "verify_post_result_on_finish";
    private static final String KEY_LAST_UNLOCK = "verify_last_unlock_time";
    private static final String KEY_AVOID_TIME = "verify_avoid_time";
    private static final String KEY_FAIL_COUNT = "verify_fail_count";
    private static final String KEY_LOCK_TIME = "verify_lock_time";
    private static final String KEY_ONCE = "verify_once";
    private static final String KEY_VERTICAL = "verify_vertical";
    private static final String KEY_LIMIT_TRAFFIC = "verify_limit_traffic";

    private static final VerifyConfig INSTANCE = new VerifyConfig();

    private int tempPostTime;

    public static VerifyConfig get() {
        return INSTANCE;
    }

    public int getVerifyType() {
        return SpUtil.getInt(KEY_VERIFY_TYPE, 0);
    }

    public void setVerifyType(int verifyType) {
        SpUtil.putInt(KEY_VERIFY_TYPE, verifyType);
    }

    public int getVoiceId() {
        return SpUtil.getInt(KEY_VOICE_ID, 0);
    }

    public void setVoiceId(int voiceId) {
        SpUtil.putInt(KEY_VOICE_ID, voiceId);
    }

    public void setPostResultOnFinish(int postResultOnFinish) {
        SpUtil.putInt(KEY_POST_RESULT, postResultOnFinish);
    }

    /** The post type of the verify being shown (the builder's postResultType). */
    public void setTempPostTime(int tempPostTime) {
        this.tempPostTime = tempPostTime;
    }

    /** True when the result is posted after the screen has closed rather than at once. */
    public boolean isPostResultOnFinish() {
        int type = tempPostTime != 0 ? tempPostTime : SpUtil.getInt(KEY_POST_RESULT, 0);
        return type == 1;
    }

    public void setLastUnLockTime(long time) {
        SpUtil.putLong(KEY_LAST_UNLOCK, time);
    }

    public boolean avoidVerify() {
        long last = SpUtil.getLong(KEY_LAST_UNLOCK, 0);
        long passed = System.currentTimeMillis() - last;
        return last > 0 && passed >= 0 && passed < SpUtil.getLong(KEY_AVOID_TIME, AVOID_VERIFY_TIME);
    }

    public boolean isLock() {
        long lockTime = SpUtil.getLong(KEY_LOCK_TIME, 0);
        long passed = System.currentTimeMillis() - lockTime;
        return lockTime > 0 && passed >= 0 && passed < LOCK_TIME;
    }

    /**
     * Counts a wrong try. Returns true when it was the last allowed one: the verify is now locked.
     */
    public boolean addFailCount() {
        int count = SpUtil.getInt(KEY_FAIL_COUNT, 0) + 1;
        if (count >= MAX_FAIL_COUNT) {
            SpUtil.putInt(KEY_FAIL_COUNT, 0);
            SpUtil.putLong(KEY_LOCK_TIME, System.currentTimeMillis());
            return true;
        }
        SpUtil.putInt(KEY_FAIL_COUNT, count);
        return false;
    }

    public void clearFailCount() {
        SpUtil.putInt(KEY_FAIL_COUNT, 0);
    }

    /** True: a new verify replaces a pending one; false: only the first pending one is answered. */
    public boolean isOnce() {
        return SpUtil.getBoolean(KEY_ONCE, false);
    }

    public boolean isVertical() {
        return SpUtil.getBoolean(KEY_VERTICAL, false);
    }

    public boolean isLimitTraffic() {
        return SpUtil.getBoolean(KEY_LIMIT_TRAFFIC, false);
    }
}
