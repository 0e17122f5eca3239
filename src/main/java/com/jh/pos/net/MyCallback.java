package com.jh.pos.net;

/**
 * Only onSuccess, onError and onFinished must be implemented. obj may be null for 201/204/304
 * replies.
 */
public abstract class MyCallback<T> {
    public void onStart() {
    }

    public void onCancel() {
    }

    /**
     * @param obj  成功时返回的数据
     * @param code 2xx、3xx成功状态码
     */
    public abstract void onSuccess(T obj, String code);

    /**
     * @param code 错误码
     * @param msg  错误提示信息
     */
    public abstract void onError(String code, String msg);

    /**
     * 最终会触发的方法
     */
    public abstract void onFinished();
}
