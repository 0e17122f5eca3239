/*
 * Describes a GET on /pay/orders under RunningContext.BASE_URL that looks up one payment order by
 * its id. Headers come from CommonUtil.appendToken, and the reply is typed as a single Bill.
 */
package com.jh.pos.net.request.impl.pay;

import com.jh.pos.RunningContext;
import com.jh.pos.net.AppendParam;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.Bill;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class QueryPayOrderReq implements BaseRequest {
    /**
     * orderId is the only field; the constructor stores it without checks.
     */
    @AppendParam
    private String orderId;

    public QueryPayOrderReq(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/pay/orders";
    }

    @Override
    public Type getResultType() {
        return Bill.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return CommonUtil.appendToken(null);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
