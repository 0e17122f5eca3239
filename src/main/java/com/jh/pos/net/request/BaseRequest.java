package com.jh.pos.net.request;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

/**
 * This interface defines the behavior of a Request from client.
 */
public interface BaseRequest {

    String getUrl();
    /**
     * Implementations return null where no result type is declared.
     */
    Type getResultType();

    Map<String, String> getHeaders();
    HttpMethod getMethod();

}
