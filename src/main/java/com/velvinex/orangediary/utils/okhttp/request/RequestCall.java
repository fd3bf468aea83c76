/*
 * Runs a built request asynchronously and hands the outcome to a Callback on the main thread. The
 * timeout setters are optional. The first one called derives a builder from the shared client, and
 * execute then builds a separate client with those timeouts; otherwise the shared client is used
 * as it is. Parsing happens on OkHttp's worker thread inside execute, and only the result or the
 * error is posted to the main looper.
 */
package com.velvinex.orangediary.utils.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private OkHttpClient.Builder timeouts;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    private OkHttpClient.Builder timeouts() {
        if (timeouts == null) {
            timeouts = OkHttpUtils.getClient().newBuilder();
        }
        return timeouts;
    }

    public RequestCall writeTimeOut(long ms) {
        timeouts().writeTimeout(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        timeouts().readTimeout(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    public RequestCall connTimeOut(long ms) {
        timeouts().connectTimeout(ms, TimeUnit.MILLISECONDS);
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = timeouts == null ? OkHttpUtils.getClient() : timeouts.build();
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any non-2xx code becomes an error, so a 404 gives IOException "response code
                    // 404". Returning here still runs the finally block, which closes the
                    // response.
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("response code " + response.code());
                        main.post(() -> callback.onError(call, e, id));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    main.post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    main.post(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
