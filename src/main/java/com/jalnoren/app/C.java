package com.jalnoren.app;

/**
 * App-wide constants.
 */
public final class C {
    private C() {
    }

    public static final class Path {
        /** The app's files dir. */
        public static final String SELF_PATH = App.get().getFilesDir().getAbsolutePath();

        private Path() {
        }
    }
}
