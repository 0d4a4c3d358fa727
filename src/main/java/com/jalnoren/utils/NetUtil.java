/*
 * Static network helpers. isNetActive asks the system connectivity service, through the
 * application object from App.get(), whether the active network is connected. createRequestBody
 * returns a new builder that collects string parameters into one Gson JsonObject and turns it into
 * an OkHttp body typed as UTF-8 JSON.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.jalnoren.app.App;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class NetUtil {
    private NetUtil() {
    }

    public static boolean isNetActive() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both lead to false below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static RequestBodyBuilder createRequestBody() {
        return new RequestBodyBuilder();
    }

    /** Builds a JSON request body from the parameters added. */
    public static final class RequestBodyBuilder {
        private final JsonObject json = new JsonObject();

        public RequestBodyBuilder addParameter(String key, String value) {
            // Adding the same key again replaces its earlier value.
            json.addProperty(key, value);
            return this;
        }

        public RequestBody build() {
            // The object is serialised as it stands at this call, so parameters added later are
            // not in this body.
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        }
    }
}
