// Stand-in for xUtils 2 HttpRequest: only its nested HttpMethod enum, which the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST here; xUtils also has PUT, DELETE, HEAD and others.
     */
    public enum HttpMethod { GET, POST }
}
