/*
 * Describes a PATCH to /userCenter/users/action/changeMoney under RunningContext.BASE_URL that
 * carries a whole User object. Headers come from CommonUtil.appendToken, and the result type is
 * null.
 */
package com.jh.pos.net.request.impl.setup;

import com.google.gson.annotations.Expose;
import com.jh.pos.RunningContext;
import com.jh.pos.net.BodyParam;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.User;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class ChangeMoneyReq implements BaseRequest {

    /**
     * Holds the full User, password, salt and token fields included, and is marked BodyParam where
     * the pay requests' id fields use AppendParam.
     */
    @Expose
    @BodyParam
    private User user;

    public ChangeMoneyReq(User user) {
        this.user = user;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/userCenter/users/action/changeMoney";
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
