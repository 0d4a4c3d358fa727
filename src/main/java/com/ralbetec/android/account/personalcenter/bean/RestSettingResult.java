/*
 * Gson model of the rest reminder settings as the server returns them, with the same keys as
 * RestSettingReq. Missing keys leave false and 0.
 */
package com.ralbetec.android.account.personalcenter.bean;

import com.google.gson.annotations.SerializedName;

public class RestSettingResult {
    @SerializedName("IsOpen")
    private boolean open;
    @SerializedName("UseMinutes")
    private int useMinutes;
    @SerializedName("RestMinutes")
    private int restMinutes;

    public boolean isOpen() {
        return open;
    }

    public int getUseMinutes() {
        return useMinutes;
    }

    public int getRestMinutes() {
        return restMinutes;
    }
}
