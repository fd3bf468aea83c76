/*
 * Holds one OkHttpClient shared by all requests, so connections and threads are pooled, and hands
 * out a new GET or form POST builder on each call.
 */
package com.velvinex.orangediary.utils.okhttp;

import com.velvinex.orangediary.utils.okhttp.builder.GetBuilder;
import com.velvinex.orangediary.utils.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
