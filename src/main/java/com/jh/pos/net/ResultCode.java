package com.jh.pos.net;

/**
 * CODE码定义
 */
public interface ResultCode {
    String CODE_SUCCESS = "200"; // 成功读取和更新

    String CODE_SUCCESS_CREATED = "201"; // 成功创建

    String CODE_SUCCESS_DELETE = "204"; // 成功删除

    /**
     * BusinessManager delivers this through onSuccess with null data, not through onError.
     */
    String CODE_SUCCESS_NO_CHANGE = "304"; // 请求没有改变

    /**
     * BusinessManager reports this for timeouts, unreadable error bodies and any other failure.
     */
    String CODE_ERROR_NET_INVALID = "-2"; // 网络状况本身引起异常，业务本身不关心，服务端异常

    String CODE_ERROR_DEFAULT = "-3"; // 默认的错误

    String CODE_ERROR_BUSINESS = "1"; // 业务错误

    String CODE_ERROR_FORMAT = "2"; // 数据格式错误
}
