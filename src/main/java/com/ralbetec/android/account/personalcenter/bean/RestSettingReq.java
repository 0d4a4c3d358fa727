package com.ralbetec.android.account.personalcenter.bean;

import com.google.gson.annotations.SerializedName;

/** Rest reminder settings: on/off, minutes of play before a rest, minutes of rest. */
public class RestSettingReq {
    @SerializedName("IsOpen")
    private boolean open;
    @SerializedName("UseMinutes")
    private int useMinutes;
    @SerializedName("RestMinutes")
    private int restMinutes;

    public RestSettingReq(boolean open, int useMinutes, int restMinutes) {
        this.open = open;
        this.useMinutes = useMinutes;
        this.restMinutes = restMinutes;
    }
}
