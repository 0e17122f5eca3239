/*
 * Describes a DELETE on /pay/qrcode under RunningContext.BASE_URL for one QR code id. Headers come
 * from CommonUtil.appendToken, and the result type is null.
 */
package com.jh.pos.net.request.impl.pay;

import com.google.gson.annotations.Expose;
import com.jh.pos.RunningContext;
import com.jh.pos.net.AppendParam;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class CloseQrcodeReq implements BaseRequest {
    /**
     * qrcodeId is the only field and carries both Expose and AppendParam. The constructor stores
     * it unchecked, null included.
     */
    @Expose
    @AppendParam
    private String qrcodeId;

    public CloseQrcodeReq(String qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/pay/qrcode";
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
        return HttpMethod.DELETE;
    }
}
