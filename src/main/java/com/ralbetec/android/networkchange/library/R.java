package com.ralbetec.android.networkchange.library;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int bb_app_language = 2131951769;

        private string() {
        }

    }
}
