package com.jalnoren.cocos2dx;


public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f13008b;

        private string() {
        }
    }
}
