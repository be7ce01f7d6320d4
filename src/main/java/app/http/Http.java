/*
 * Holds the process's main-thread Handler and starts GET and multipart builders. enqueue runs the
 * OkHttp Call that a RequestCall supplies and turns its outcome into one RequestCallback call
 * posted to the main thread, so callbacks never run on OkHttp's worker threads.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import app.http.builder.GetRequestBuilder;
import app.http.builder.MultipartBuilder;
import app.http.call.RequestCall;
import app.http.callback.RequestCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry of the HTTP core: one OkHttpClient for the process, and replies handed to the main thread.
 */
public class Http {

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Http() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once; the JVM's class initialisation gives a single instance even when first calls come at
     * the same time.
     */
    public static Http client() {
        return InstanceHolder.INSTANCE;
    }

    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static MultipartBuilder multipart() {
        return new MultipartBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs the call built by the RequestCall; a 2xx reply gives onSuccess with the body, another
     * status onFailure, a transport failure onError.
     */
    public void enqueue(RequestCall requestCall, final RequestCallback callback) {
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null on.
                        callback.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // The body is read here on the OkHttp thread, before posting, because string()
                // consumes the stream and may block; a missing body becomes "".
                final String body = response.body() == null ? "" : response.body().string();
                // For example, a 404 with the body "not found" gives "404 not found" to onFailure.
                final String status = response.code() + " " + body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(status);
                        }
                    }
                });
            }
        });
    }

    private static class InstanceHolder {
        private static final Http INSTANCE = new Http();
    }
}
