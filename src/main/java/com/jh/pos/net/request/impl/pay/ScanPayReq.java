/*
 * Describes a POST to /pay/scan/action/pay under RunningContext.BASE_URL carrying a pay mode, a
 * pay code, an amount and a money string, with headers from CommonUtil.appendToken. The reply is
 * typed as Bill, the same class QueryPayOrderReq uses, so both replies parse to one type.
 */
package com.jh.pos.net.request.impl.pay;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.Bill;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class ScanPayReq implements BaseRequest {
    private String payMode;
    private String payCode;
    private long amount;
    private String money;

    /**
     * Stores all four values as given, without any checks.
     */
    public ScanPayReq(String payMode, String payCode, long amount, String money) {
        this.payMode = payMode;
        this.payCode = payCode;
        this.amount = amount;
        this.money = money;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/pay/scan/action/pay";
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
        return HttpMethod.POST;
    }
}
