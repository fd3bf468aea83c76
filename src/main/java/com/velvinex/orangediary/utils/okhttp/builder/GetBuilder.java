/*
 * Builds a GET request for the set URL and wraps it with id 0. The url must be set before build,
 * since OkHttp rejects a null or malformed URL.
 */
package com.velvinex.orangediary.utils.okhttp.builder;

import com.velvinex.orangediary.utils.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build(), 0);
    }
}
