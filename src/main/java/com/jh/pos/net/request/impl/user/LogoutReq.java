/*
 * Describes a logout as a PATCH to /userCenter/users/action/logout under RunningContext.BASE_URL.
 * It holds no fields, takes its headers from CommonUtil.appendToken and returns null as its result
 * type.
 */
package com.jh.pos.net.request.impl.user;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class LogoutReq implements BaseRequest {
    public LogoutReq() {
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/userCenter/users/action/logout";
    }

    @Override
    public Type getResultType() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return CommonUtil.appendToken(null);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PATCH;
    }
}
