// Stand-in for xUtils 2 ResponseInfo: the reply of one HttpUtils.send (its body text).
package com.lidroid.xutils.http;

/**
 * Only the result here; xUtils's ResponseInfo also carries statusCode and headers.
 */
public final class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
