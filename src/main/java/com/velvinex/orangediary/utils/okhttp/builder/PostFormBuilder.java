/*
 * Collects a URL, a caller id, text parameters and files, then builds a POST wrapped in a
 * RequestCall that carries the id to the callback. With no files the body is URL-encoded form
 * data. With at least one file it is multipart form data, holding the parameters as text parts
 * followed by the files.
 */
package com.velvinex.orangediary.utils.okhttp.builder;

import com.velvinex.orangediary.utils.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    private int id;
    private Map<String, String> params = new LinkedHashMap<>();
    /**
     * Each entry is {form field name, filename, File}; build reads the parts back by position and
     * casts them.
     */
    private List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder id(int id) {
        this.id = id;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the map rather than merging into it. The default is an empty LinkedHashMap, so
        // fields keep insertion order; a null map would fail in build.
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Object[] f : files) {
                // The content type comes from the filename extension, so photo.png gives
                // image/png, and an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName((String) f[1]);
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), (File) f[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build(), id);
    }
}
