/*
 * Describes a POST to /pay/qrcode/action/gen under RunningContext.BASE_URL that asks for a QR
 * code. Headers come from CommonUtil.appendToken, and the reply is typed as ScanInfo.
 */
package com.jh.pos.net.request.impl.pay;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.ScanInfo;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class GenQrcodeReq implements BaseRequest {
    /**
     * The long amount and the money string are kept as given, with no check on sign or content.
     */
    private long amount;
    private String money;

    public GenQrcodeReq(long amount, String money) {
        this.amount = amount;
        this.money = money;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/pay/qrcode/action/gen";
    }

    @Override
    public Type getResultType() {
        return ScanInfo.class;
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
