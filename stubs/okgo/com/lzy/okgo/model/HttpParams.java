/*
 * Stand-in for OkGo's request parameters (see OkGo.java): files sent as multipart parts.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpParams {

    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, File file) {
        // A second file under the same key replaces the first here; OkGo keeps both.
        files.put(key, file);
    }

    public RequestBody toRequestBody() {
        if (files.isEmpty()) {
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return body.build();
    }
}
