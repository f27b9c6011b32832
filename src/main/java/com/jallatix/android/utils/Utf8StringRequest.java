/*
 * A Volley string request that always decodes the response body as UTF-8, ignoring any charset in
 * the Content-Type header. It keeps the cache entry Volley derives from the response headers.
 */
package com.jallatix.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class Utf8StringRequest extends StringRequest {

    public Utf8StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String value = null;
        try {
            value = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Response.success(value,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
