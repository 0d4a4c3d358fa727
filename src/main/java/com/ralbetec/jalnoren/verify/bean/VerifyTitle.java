/*
 * Holds one title setup: a type plus the resource ids of a title and a subtitle, all set through
 * plain setters and left at 0 until set. VerifyRepository.createTitleBean returns it.
 */
package com.ralbetec.jalnoren.verify.bean;

public class VerifyTitle {

    private int type;
    private int titleResId;
    private int subTitleResId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getSubTitleResId() {
        return subTitleResId;
    }

    public void setSubTitleResId(int subTitleResId) {
        this.subTitleResId = subTitleResId;
    }
}
