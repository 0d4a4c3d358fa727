package com.jalnoren.config;

/** Remote config keys. */
public class ConfigConstants {

    /** Welcome-scene custom icon entries: a list of ContactPushIconBean. */
    public static final String WelcomeScene_Push_Icon = "matrix_WelcomeScene_Push_Icon";
}
