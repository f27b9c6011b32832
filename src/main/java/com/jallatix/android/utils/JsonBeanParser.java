/*
 * Parses a JSON string into an instance of the given class with Gson, once, at construction, and
 * keeps that instance for getCurrentBean.
 */
package com.jallatix.android.utils;

import com.google.gson.Gson;

/**
 * 用 Gson 把 json 解析为 bean
 */
public class JsonBeanParser<T> {
    private T currentBean;

    public JsonBeanParser(String json, Class<T> type) {
        currentBean = new Gson().fromJson(json, type);
    }

    public T getCurrentBean() {
        return currentBean;
    }
}
