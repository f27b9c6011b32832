// Stand-in for xUtils 2 HttpUtils: send() really sends over HTTP(S) on a background executor and calls back on the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    static volatile Executor executor = newPool();

    /** Test hook: the executor that runs requests and image loads (e.g. a direct one, then idle the main looper). */
    public static void setExecutor(Executor newExecutor) {
        executor = newExecutor != null ? newExecutor : newPool();
    }

    /**
     * Every call goes to the network here, while xUtils by default caches GET replies for a short
     * while.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(executor, method, url, params, callBack);
    }

    private static ExecutorService newPool() {
        return Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "xutils-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
    }
}
