/*
 * Describes a paged bill-list query as a GET to /bill/bills under RunningContext.BASE_URL. Headers
 * come from CommonUtil.appendToken called with null, and the reply is typed as BillListResp.
 */
package com.jh.pos.net.request.impl.bill;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.response.BillListResp;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class BillListReq implements BaseRequest {
    /**
     * The status filter, page number and page size are stored as given, with no range or null
     * checks.
     */
    private String status;
    private int pageNum;
    private int pageSize;

    public BillListReq(String status, int pageNum, int pageSize) {
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/bill/bills";
    }

    @Override
    public Type getResultType() {
        return BillListResp.class;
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
