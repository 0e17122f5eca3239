package com.jh.pos.net.request.impl.setup;

import com.jh.pos.RunningContext;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.HttpMethod;

/**
 * groupType and md5 go into the query when not null; the server answers 304 when md5 is that of
 * the setup list it would send.
 */
public class SetupReq implements BaseRequest {
    private String groupType;
    private String md5;

    public SetupReq(String groupType, String md5) {
        this.groupType = groupType;
        this.md5 = md5;
    }

    @Override
    public String getUrl() {
        return RunningContext.BASE_URL + "/setup/setups";
    }

    @Override
    public Type getResultType() {
        // The raw JSON is kept, so that it can be cached with its md5.
        return String.class;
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
