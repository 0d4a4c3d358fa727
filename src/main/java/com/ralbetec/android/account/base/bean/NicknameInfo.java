/*
 * Gson model of an answer carrying only NickName, which is null when the key is absent.
 */
package com.ralbetec.android.account.base.bean;

import com.google.gson.annotations.SerializedName;

public class NicknameInfo {
    @SerializedName("NickName")
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
