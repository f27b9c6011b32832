// Stand-in for xUtils 2 RequestParams: headers, query-string pairs (sent in the URL for every method) and a body entity.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks xUtils's addBodyParameter, so form fields reach the server only as query pairs or a body
 * entity.
 */
public class RequestParams {
    final List<String[]> headers = new ArrayList<String[]>();
    final List<String[]> query = new ArrayList<String[]>();
    HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[] { name, value == null ? "" : value });
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
