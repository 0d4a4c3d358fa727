package com.ralbetec.android.account.personalcenter.bean;

import com.google.gson.annotations.SerializedName;

/** Answer to a password change: the session token that replaces the old one. */
public class ModifyPwdBean {
    @SerializedName("Token")
    private String token;

    public String getToken() {
        return token;
    }
}
