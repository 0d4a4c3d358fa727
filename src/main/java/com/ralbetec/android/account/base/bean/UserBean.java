/*
 * Gson fills the four fields from their SerializedName keys, and the getters only read them.
 * Missing string keys stay null.
 */
package com.ralbetec.android.account.base.bean;

import com.google.gson.annotations.SerializedName;

/** The signed-in user as the account API answers it. */
public class UserBean {
    @SerializedName("Email")
    private String email;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("NickName")
    private String nickName;
    /**
     * A missing IsMembers key leaves the primitive false, so isMembers() returns false.
     */
    @SerializedName("IsMembers")
    private boolean members;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isMembers() {
        return members;
    }
}
