/*
 * Parses the body as JSON into the type argument given where the callback is subclassed: new
 * GenericsCallback<List<UserInfo>>(s){...} yields List<UserInfo>. A raw subclass, or one whose
 * superclass is not parameterized, fails the ParameterizedType cast, and RequestCall reports that
 * failure through onError.
 */
package com.velvinex.orangediary.utils.okhttp.callback;

import com.velvinex.orangediary.utils.JsonGenericsSerializator;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {
    private final JsonGenericsSerializator serializator;

    public GenericsCallback(JsonGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return serializator.transform(response.body().string(),
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
