/*
 * Describes a login as a PATCH to /userCenter/users/action/login under RunningContext.BASE_URL.
 * The name and password are held in public fields, and the reply is typed as User.
 */
package com.jh.pos.net.request.impl.user;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.User;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class LoginReq implements BaseRequest {

    public String name;

    public String password;

    public LoginReq(String name, String password) {
        this.name = name;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/userCenter/users/action/login";
    }

    @Override
    public Type getResultType() {
        return User.class;
    }

    /**
     * Returns null instead of calling CommonUtil.appendToken as the other requests here do.
     */
    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PATCH;
    }
}
