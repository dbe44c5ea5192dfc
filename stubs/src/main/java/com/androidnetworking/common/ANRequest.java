// Stand-in for Fast Android Networking's ANRequest and its builders: real HTTP through the OkHttp client
// given to AndroidNetworking.initialize, the answer delivered on the main thread. When the system property api.base is set, every
// request goes to that base with the URL's own path and query.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final Gson GSON = new Gson();

    private final String method;
    private final String url;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final String body;
    private final String contentType;

    private ANRequest(String method, String url, Map<String, String> query, Map<String, String> form, String body, String contentType) {
        this.method = method;
        this.url = url;
        this.query = query;
        this.form = form;
        this.body = body;
        this.contentType = contentType;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Request.Builder request;
        try {
            request = new Request.Builder().url(target());
            if (!"GET".equals(method)) {
                request.method(method, RequestBody.create(MediaType.parse(contentType), body != null ? body : encode(form)));
            }
        } catch (IOException e) {
            deliver(listener, null, new ANError(0, null, "connectionError", null, e));
            return;
        }
        AndroidNetworking.client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(0, null, "connectionError", null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String text = response.body().string();
                if (code >= 400) {
                    deliver(listener, null, new ANError(code, text, "responseFromServerError", response, null));
                    return;
                }
                try {
                    deliver(listener, new JSONObject(text), null);
                } catch (JSONException e) {
                    deliver(listener, null, new ANError(code, text, "parseError", response, e));
                }
            }
        });
    }

    private String target() throws IOException {
        String u = url;
        if (!query.isEmpty()) {
            u += (u.contains("?") ? "&" : "?") + encode(query);
        }
        String base = System.getProperty("api.base");
        if (base != null && !base.isEmpty()) {
            // Query parameters are already in u, so they move with it: getFile keeps only the
            // URL's path and query, and trailing slashes are cut from the base, so the scheme,
            // host and port all come from api.base; Fast Android Networking itself sends the
            // request to the URL as given.
            u = base.replaceAll("/+$", "") + new URL(u).getFile();
        }
        // Characters a URL may not carry raw are percent-encoded, as OkHttp does.
        StringBuilder sb = new StringBuilder();
        for (byte b : u.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 0x7f || "\"'<>{}|\\^`".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void deliver(JSONObjectRequestListener listener, JSONObject response, ANError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) listener.onError(error);
            else listener.onResponse(response);
        });
    }

    // A bean or map as flat string parameters: null values left out, nested values as JSON text.
    private static Map<String, String> flatten(Object object) {
        Map<String, String> map = new LinkedHashMap<>();
        JsonElement tree = GSON.toJsonTree(object);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        final String url;
        final String method;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        String body;
        String contentType = "application/x-www-form-urlencoded";

        Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public T addQueryParameter(String key, String value) {
            query.put(key, value);
            return (T) this;
        }

        public T addQueryParameter(Map<String, String> params) {
            query.putAll(params);
            return (T) this;
        }

        public T addQueryParameter(Object object) {
            query.putAll(flatten(object));
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(method, url, query, form, body, contentType);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url, "GET");
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url, String method) {
            super(url, method);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> params) {
            form.putAll(params);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Object object) {
            form.putAll(flatten(object));
            return this;
        }

        public PostRequestBuilder addApplicationJsonBody(Object object) {
            return json(GSON.toJson(object));
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            return json(jsonObject.toString());
        }

        private PostRequestBuilder json(String text) {
            body = text;
            contentType = "application/json; charset=utf-8";
            return this;
        }
    }
}
