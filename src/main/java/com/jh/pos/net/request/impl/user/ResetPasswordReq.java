/*
 * Request description for changing a user's password. It gives the request layer the endpoint
 * under RunningContext.BASE_URL, the PATCH method, headers built by CommonUtil.appendToken, and
 * User as the type the reply is parsed into.
 */
package com.jh.pos.net.request.impl.user;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.User;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class ResetPasswordReq implements BaseRequest {
    /**
     * Both passwords are md5 digests.
     */
    private String oldPassword;
    private String name;
    private String newPassword;

    /**
     * Arguments come in the order old password, user name, new password. Per the field comment,
     * callers pass md5 digests, not plain text.
     */
    public ResetPasswordReq(String oldPassword, String name, String newPassword) {
        this.oldPassword = oldPassword;
        this.name = name;
        this.newPassword = newPassword;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/userCenter/users/action/resetPassword";
    }

    @Override
    public Type getResultType() {
        return User.class;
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
