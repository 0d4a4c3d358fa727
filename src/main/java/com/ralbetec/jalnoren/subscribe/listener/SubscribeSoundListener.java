/*
 * Callbacks for a sound's start, stop, completion or error.
 */
package com.ralbetec.jalnoren.subscribe.listener;

public interface SubscribeSoundListener {
    void onStart();
    void onStop();
    void onComplete();
    void onError();
}
