/*
 * Gson request body for login. The setters fill Phone, Password and CaptchaNo, and fields left
 * unset stay null, which Gson's default settings leave out of the JSON.
 */
package com.ralbetec.android.account.personalcenter.bean;

import com.google.gson.annotations.SerializedName;

public class LoginReq {
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Password")
    private String password;
    @SerializedName("CaptchaNo")
    private String captchaNo;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptchaNo(String captchaNo) {
        this.captchaNo = captchaNo;
    }
}
