// Stand-in for the Aliyun OSS Android SDK's OSSClient. An upload is stored with the backend stand-in:
// PUT {api.base}/oss/{bucketName}/{objectKey} with the file's bytes (the endpoint stands for api.base when it
// is not set); the callbacks run on the main thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OSSClient implements OSS {

    private final String endpoint;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
    }

    @Override
    public void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // Results are posted to the main thread here; the SDK calls onSuccess and onFailure on its
        // own worker thread instead.
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                byte[] bytes = Files.readAllBytes(Paths.get(request.getUploadFilePath()));
                String base = System.getProperty("api.base");
                URL url = new URL((base != null && !base.isEmpty() ? base : endpoint).replaceAll("/+$", "")
                        + "/oss/" + request.getBucketName() + "/" + request.getObjectKey());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                String type = URLConnection.guessContentTypeFromName(request.getObjectKey());
                conn.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
                // Progress is reported once, after the whole body is written, with current equal
                // to total; the SDK reports it repeatedly as bytes go out.
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, bytes.length, bytes.length);
                }
                int code = conn.getResponseCode();
                if (code >= 400) {
                    String requestId = conn.getHeaderField("x-oss-request-id");
                    // The error code is only the HTTP status as text; the SDK takes it from the
                    // XML error body the server returns.
                    ServiceException e = new ServiceException(code, String.valueOf(code), requestId != null ? requestId : "",
                            url.getHost(), read(conn.getErrorStream()));
                    main.post(() -> completedCallback.onFailure(request, null, e));
                } else {
                    read(conn.getInputStream());
                    main.post(() -> completedCallback.onSuccess(request, new PutObjectResult()));
                }
            } catch (IOException e) {
                ClientException ce = new ClientException(e.toString(), e);
                main.post(() -> completedCallback.onFailure(request, ce, null));
            }
        }, "OSSClient");
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream is = in) {
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
