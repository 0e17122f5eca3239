/*
 * xUtils response parser that turns a response string into the caller's result type with Gson. The
 * hooks before and after each request do nothing.
 */
package com.jh.pos.net.request;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Parses a JSON response body into the requested type with Gson.
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // A new Gson is made on each call. Passing resultType rather than resultClass lets a
        // generic type such as a list keep its element type.
        return new Gson().fromJson(result, resultType);
    }
}
