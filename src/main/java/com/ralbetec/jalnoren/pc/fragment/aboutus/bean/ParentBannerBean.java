package com.ralbetec.jalnoren.pc.fragment.aboutus.bean;

import android.text.TextUtils;

/**
 * About-us banner (remote config key "matrix_GP_PC_activity"), e.g. {"image": "https://..."};
 * localImagePath is where the downloaded image is kept.
 */
public class ParentBannerBean {

    private String image;
    private String localImagePath;

    public String getImage() {
        return image;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(image);
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
