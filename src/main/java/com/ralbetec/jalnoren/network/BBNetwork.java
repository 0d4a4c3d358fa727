/*
 * Builds Retrofit services on the stored host. getInstance compares the stored host with the one
 * it was built on and builds a new Retrofit when they differ. Every instance shares one
 * OkHttpClient. Each response body goes through Gson, and a BaseResponse with a failure status
 * becomes an ApiException before it reaches the caller.
 */
package com.ralbetec.jalnoren.network;

import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.network.bean.ErrorEntity;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit (OkHttp, Gson, RxJava 2) on the server host setting. A BaseResponse whose
 * status is not success reaches the subscriber's onError as an {@link ApiException}.
 */
public class BBNetwork {
    public static final String KEY_HOST = "app_server_host";
    public static final String DEFAULT_HOST = "http://localhost:8080/";

    /**
     * Shared by every instance, so rebuilding for a new host keeps the same client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static BBNetwork instance;

    private final String host;
    private final Retrofit retrofit;

    private BBNetwork(String host) {
        this.host = host;
        retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(CLIENT)
                .addConverterFactory(new StatusConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** Rebuilt when the host setting has changed, so relative paths follow the setting. */
    public static synchronized BBNetwork getInstance() {
        String current = getHost();
        if (instance == null || !instance.host.equals(current)) {
            instance = new BBNetwork(current);
        }
        return instance;
    }

    /** The app's one OkHttp client, for the requests that are not Retrofit services. */
    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public <T> T create(Class<T> service) {
        // The service is bound to this instance's host, so get it from a current getInstance()
        // after the host changes.
        return retrofit.create(service);
    }

    public static String getHost() {
        return SpUtil.getString(KEY_HOST, DEFAULT_HOST);
    }

    /**
     * Takes effect on the next getInstance call. Retrofit's baseUrl needs a trailing "/", so the
     * value must end with one.
     */
    public static void setHost(String url) {
        SpUtil.putString(KEY_HOST, url);
    }

    /** A server answer with a failure status; its error holds the status and message. */
    public static class ApiException extends IOException {
        private final ErrorEntity error;

        public ApiException(ErrorEntity error) {
            super(error.getMessage());
            this.error = error;
        }

        public ErrorEntity getError() {
            return error;
        }
    }

    private static final class StatusConverterFactory extends Converter.Factory {
        private final GsonConverterFactory gson = GsonConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Gson parses the body first. The status check below then looks at the parsed object.
            Converter<ResponseBody, ?> delegate = gson.responseBodyConverter(type, annotations, retrofit);
            return body -> {
                Object value = delegate.convert(body);
                // Only BaseResponse types are checked; other types pass through unchanged. Because
                // ApiException is an IOException, Retrofit's RxJava adapter delivers it to
                // onError.
                if (value instanceof BaseResponse && !((BaseResponse<?>) value).isSuccess()) {
                    BaseResponse<?> response = (BaseResponse<?>) value;
                    throw new ApiException(new ErrorEntity(response.getStatus(), response.getMessage()));
                }
                return value;
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies are written by Gson unchanged.
            return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
