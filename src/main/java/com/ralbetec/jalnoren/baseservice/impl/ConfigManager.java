/*
 * Singleton that fetches remote config on a pool thread and stores the answer's data object as a
 * JSON string through SpUtil. Every getter parses that stored string again and converts the value
 * under a key with Gson. requestConfig increases a request counter and clears lastResult. When a
 * request ends, only the most recently started one publishes its result and runs the queued
 * callbacks on the main thread. A callback added while that request is pending waits, and one
 * added after it has finished runs at once with its result.
 */
package com.ralbetec.jalnoren.baseservice.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.network.BBNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Remote config: GET {host}Config/GetAppConfig, the "data" object kept in SharedPreferences and
 * answered by key with the caller's defaults.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    /**
     * A failed request leaves the previously stored string in place, so getters keep answering
     * from the last good config.
     */
    private static final String SP_KEY = "remote_app_config";

    /** Called on the main thread once the latest config request has completed. */
    public interface RequestCallback {
        void onCompleted(boolean success);
    }

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private final Gson gson = new Gson();
    /**
     * Guarded by this. Holds the callbacks waiting for the latest request.
     */
    private final List<RequestCallback> callbacks = new ArrayList<>();
    /** null while a request is under way (or none has run), then its result. */
    private Boolean lastResult;
    /** Requests started; only the latest one's completion runs the callbacks. */
    private int started;

    public void requestConfig() {
        int id;
        synchronized (this) {
            // Taking the id inside the lock gives each request a distinct number. For example, two
            // calls get ids 1 and 2, and only the completion of id 2, while started is still 2,
            // runs callbacks.
            id = ++started;
            // Clearing the result makes callbacks added from now on wait for this request instead
            // of getting an earlier result.
            lastResult = null;
        }
        ThreadManager.run(() -> {
            boolean success = false;
            Request request = new Request.Builder().url(BBNetwork.getHost() + "Config/GetAppConfig").get().build();
            // try-with-resources closes the response and its body on every path.
            try (Response response = BBNetwork.getClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // A body whose root is not an object makes getAsJsonObject throw. The catch
                    // below handles it and success stays false.
                    JsonObject root = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    JsonElement data = root.get("data");
                    // Data is stored only when status is 1 and data is an object. For example,
                    // {"status":1,"data":{"a":2}} stores {"a":2}, while status 0 or an array under
                    // data stores nothing.
                    if (root.has("status") && root.get("status").getAsInt() == 1 && data != null && data.isJsonObject()) {
                        SpUtil.putString(SP_KEY, data.toString());
                        success = true;
                    }
                }
            } catch (Exception e) {
                // Network errors, malformed JSON and a non-numeric status all end here and count
                // as failure.
                LogUtil.w(TAG, "requestConfig failed: " + e);
            }
            // Runs after success and failure alike, so the latest request always reports back.
            onRequestCompleted(id, success);
        });
    }

    private void onRequestCompleted(int id, boolean success) {
        List<RequestCallback> pending;
        synchronized (this) {
            // A newer request has started since this one. Its completion will run the callbacks,
            // so this result is dropped.
            if (id != started) {
                return;
            }
            lastResult = success;
            // The list is copied and cleared under the lock, so the callbacks later run without
            // holding it.
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        UIUtil.postTaskSafely(() -> {
            for (RequestCallback cb : pending) {
                cb.onCompleted(success);
            }
        });
    }

    public void addRequestCallback(RequestCallback cb) {
        if (cb == null) {
            return;
        }
        Boolean done;
        synchronized (this) {
            // This read happens under the same lock as onRequestCompleted. A callback is either
            // queued before the result is set, and then run from the pending copy, or it sees the
            // result here, so it cannot be missed.
            done = lastResult;
            if (done == null) {
                callbacks.add(cb);
                return;
            }
        }
        // Posted to the main thread outside the lock, like the queued callbacks.
        UIUtil.postTaskSafely(() -> cb.onCompleted(done));
    }

    private JsonElement getElement(String key) {
        try {
            // With nothing stored, the default {} parses to an empty object, so every key is
            // absent.
            JsonElement data = JsonParser.parseString(SpUtil.getString(SP_KEY, "{}"));
            if (!data.isJsonObject()) {
                return null;
            }
            JsonElement value = data.getAsJsonObject().get(key);
            // A JSON null is treated like a missing key, so callers get their default.
            return value == null || value.isJsonNull() ? null : value;
        } catch (Exception e) {
            // A stored string that does not parse also gives null, and so the default.
            return null;
        }
    }

    private <T> T convert(JsonElement element, T defaultValue, Class<T> clazz) {
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        try {
            T value;
            // Any primitive read as String takes its text directly, so a number 5 under the key
            // reads as "5".
            if (clazz == String.class && element.isJsonPrimitive()) {
                value = clazz.cast(element.getAsString());
            } else {
                // Every other pairing goes through Gson. For example, the string "abc" read as
                // Integer.class throws, and the default comes back.
                value = gson.fromJson(element, clazz);
            }
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            LogUtil.w(TAG, "convert failed: " + e);
            return defaultValue;
        }
    }

    /** data[key] as clazz, or defaultValue. */
    public <T> T getConfig(String key, T defaultValue, Class<T> clazz) {
        return convert(getElement(key), defaultValue, clazz);
    }

    /** data[key][field] as clazz, or defaultValue. */
    public <T> T getConfig(String key, String field, T defaultValue, Class<T> clazz) {
        JsonElement element = getElement(key);
        // A key holding something other than an object, such as a string, gives the default rather
        // than an error.
        if (element == null || !element.isJsonObject()) {
            return defaultValue;
        }
        return convert(element.getAsJsonObject().get(field), defaultValue, clazz);
    }

    /** data[key] as a list of clazz; empty when absent. */
    public <T> List<T> getAllConfig(String key, Class<T> clazz) {
        JsonElement element = getElement(key);
        // A key holding an object or a primitive also gives the empty list.
        if (element == null || !element.isJsonArray()) {
            // The empty list cannot be modified, so callers must copy it before adding.
            return Collections.emptyList();
        }
        try {
            // getParameterized builds the List type with clazz at runtime, so the elements come
            // back as clazz objects rather than Gson's default maps.
            List<T> list = gson.fromJson(element, TypeToken.getParameterized(List.class, clazz).getType());
            return list == null ? Collections.<T>emptyList() : list;
        } catch (Exception e) {
            LogUtil.w(TAG, "getAllConfig failed: " + e);
            return Collections.emptyList();
        }
    }
}
