// Stand-in for xUtils 2 HttpHandler: one request sent with HttpURLConnection on a background executor;
// the outcome is always posted to the main looper (status < 300 -> onSuccess, else onFailure with the status as code).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

/**
 * Has no cancel(), unlike xUtils's HttpHandler.
 */
public class HttpHandler<T> implements Runnable {
    private static final int TIMEOUT_MS = 15000;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;

    public HttpHandler(Executor executor, HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        executor.execute(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl()).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (String[] h : params.headers) {
                conn.addRequestProperty(h[0], h[1]);
            }
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (params.bodyEntity != null) {
                    Header type = params.bodyEntity.getContentType();
                    if (type != null) {
                        conn.setRequestProperty("Content-Type", type.getValue());
                    }
                    long length = params.bodyEntity.getContentLength();
                    if (length >= 0) {
                        conn.setFixedLengthStreamingMode(length);
                    }
                    OutputStream out = conn.getOutputStream();
                    params.bodyEntity.writeTo(out);
                    out.close();
                } else {
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                }
            }
            final int status = conn.getResponseCode();
            final String body = readBody(conn, status);
            if (status < 300) {
                deliver(new ResponseInfo<T>((T) body), null, null);
            } else {
                String reason = conn.getResponseMessage();
                String msg = reason != null ? reason : body;
                deliver(null, new HttpException(status, msg), msg);
            }
        } catch (Exception e) {
            deliver(null, new HttpException(e), e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String fullUrl() throws java.io.UnsupportedEncodingException {
        if (params.query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        for (int i = 0; i < params.query.size(); i++) {
            String[] p = params.query.get(i);
            if (i > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String readBody(HttpURLConnection conn, int status) throws java.io.IOException {
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1;) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    private void deliver(final ResponseInfo<T> info, final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess(info);
                } else {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
