// Stand-in for xUtils 2 ResponseInfo: the reply of one HttpUtils.send (body text and HTTP status).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
