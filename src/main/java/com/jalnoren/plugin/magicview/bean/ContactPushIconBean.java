package com.jalnoren.plugin.magicview.bean;

/**
 * One entry of the remote config list ConfigConstants.WelcomeScene_Push_Icon,
 * e.g. {"show": true, "verify": true, "icon": "https://...", "title": "...", "url": "https://..."}.
 */
public class ContactPushIconBean {

    private boolean show;
    private boolean verify;
    private String icon;
    private String title;
    private String url;

    public boolean showIcon() {
        return show;
    }

    /** Parental verification before the link opens. */
    public boolean showVerify() {
        return verify;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
