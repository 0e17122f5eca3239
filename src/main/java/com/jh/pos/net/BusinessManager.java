/*
 * Sends any BaseRequest over xUtils HTTP and reports the outcome to a MyCallback. sendRequest
 * copies the request's headers, then reads the fields declared on the request's concrete class by
 * reflection. For GET, those fields become path segments and query pairs. For other methods, the
 * annotated fields shape the URL and the JSON body. Successful bodies are returned raw or parsed
 * with Gson into the request's result type. On failure, HTTP 201/204/304 are turned into
 * successes, a server error JSON of code and message is passed through, and everything else
 * becomes "-2" with the network-timeout text.
 */
package com.jh.pos.net;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.jh.pos.App;
import com.jh.pos.R;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.utils.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BusinessManager implements ResultCode {

    /**
     * Lazily created by getInstance using double-checked locking.
     */
    private static BusinessManager instance;

    /**
     * KEY_CODE and KEY_MSG are the keys read from a server error body.
     */
    public static final String KEY_CODE = "code";

    public static final String KEY_MSG = "message";

    private BusinessManager() {

    }

    public static BusinessManager getInstance() {
        if (instance == null) {
            synchronized (BusinessManager.class) {
                if (instance == null) {
                    instance = new BusinessManager();
                }
            }
        }
        return instance;
    }

    /**
     * The request and callback must not be null: both are dereferenced without checks, and the
     * callback receives every outcome.
     */
    public <T> void sendRequest(final BaseRequest request, final MyCallback<T> callback) {
        RequestParams params = new RequestParams();

        // Request headers are applied before anything else and are not altered later.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                params.addHeader(entry.getKey(), entry.getValue());
            }
        }

        String url = request.getUrl();
        // getDeclaredFields leaves out inherited fields and returns them in no guaranteed order,
        // so path segments and query pairs follow that order.
        Field[] fields = request.getClass().getDeclaredFields();
        // In GET mode every field is considered, whether annotated or not. @AppendParam fields
        // become path segments and all others become query pairs.
        if (request.getMethod() == HttpMethod.GET) {
            String urlParam = "";

            for (Field field : fields) {
                if (field == null) {
                    continue;
                }

                // This allows private fields to be read.
                field.setAccessible(true);

                boolean isAppendParam = false;
                Annotation[] annotations = field.getAnnotations();
                if (annotations != null && annotations.length != 0) {
                    for (Annotation annotation : annotations) {
                        if (annotation != null && annotation instanceof AppendParam) {
                            isAppendParam = true;
                            break;
                        }
                    }
                }

                if (isAppendParam) {
                    try {
                        // Example: url ".../order" with a value of 12 gives ".../order/12";
                        // String.valueOf turns a null value into the text "null".
                        url = url + "/" + Uri.encode(String.valueOf(field.get(request)));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Null fields are left out of the query string.
                        if (field.get(request) != null) {
                            if (TextUtils.isEmpty(urlParam)) {
                                urlParam += "?";
                            } else {
                                urlParam += "&";
                            }
                            // Example: fields page=1 and size=20 give "?page=1&size=20", with each
                            // value percent-encoded by Uri.encode.
                            urlParam += field.getName() + "=" + Uri.encode(String.valueOf(field.get(request)));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }


            }

            // The query string is built separately and added last, so every path segment comes
            // before the "?".
            url = url + urlParam;

        } else {
            // In non-GET mode, fields without annotations are skipped entirely.
            String body = null;
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }

                try {
                    field.setAccessible(true);

                    Annotation[] annotations = field.getAnnotations();
                    if (annotations == null || annotations.length == 0) {
                        continue;
                    }

                    boolean isBodyParam = false;
                    boolean isExpose = false;
                    boolean isAppendParam = false;
                    // The scan stops at the first @BodyParam or @AppendParam, so a field carrying
                    // both is handled by whichever one the runtime lists first; @Expose never
                    // stops the scan.
                    for (Annotation annotation : annotations) {
                        if (annotation != null && annotation instanceof BodyParam) {
                            isBodyParam = true;
                            break;

                        }

                        if (annotation != null && annotation instanceof AppendParam) {
                            isAppendParam = true;
                            break;
                        }

                        if (annotation != null && annotation instanceof Expose) {
                            isExpose = true;
                        }
                    }

                    if (isBodyParam) {
                        // If several fields carry @BodyParam, the last one processed wins. A null
                        // field leaves the body to the fallback below.
                        if (field.get(request) != null) {
                            // The body becomes the Gson JSON of that field's value alone.
                            body = new Gson().toJson(field.get(request));
                        }

                    } else if (isAppendParam) {
                        // This builds a path segment in the same way as in GET mode, including
                        // "null" for a null value.
                        url = url + "/" + Uri.encode(String.valueOf(field.get(request)));

                    } else if (isExpose) {
                        if (field.get(request) != null) {
                            // The first query pair gets "?", also after appended path segments.
                            if (!url.contains("?")) {
                                url += "?";
                            } else {
                                url += "&";
                            }
                            // Only non-null @Expose fields become query pairs in this mode.
                            url += field.getName() + "=" + Uri.encode(String.valueOf(field.get(request)));
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // Without a non-null @BodyParam field the whole request is sent.
            if (!TextUtils.isEmpty(body)) {
                params.setBodyContent(body);
            } else {
                // A plain Gson instance ignores @Expose, so fields already placed in the path or
                // query are serialized into the body as well.
                params.setBodyContent(new Gson().toJson(request));
            }
        }

        // The URI is set only after every segment and query pair has been added.
        params.setUri(url);
        x.http().request(request.getMethod(), params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.printCZ("result:" + result);
                // The code passed on a plain success is "". An empty body or a null result type
                // gives onSuccess(null, "").
                if (!TextUtils.isEmpty(result) && request.getResultType() != null) {
                    if (request.getResultType() == String.class) {
                        callback.onSuccess((T) result, "");
                    } else {
                        // If the body does not match the result type, Gson throws here and the
                        // exception is not caught in this method.
                        callback.onSuccess(new Gson().<T>fromJson(result, request.getResultType()), "");
                    }
                } else {
                    callback.onSuccess(null, "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Exceptions that are not HTTP errors go straight to the generic "-2" result at
                // the end.
                if (ex instanceof HttpException) {
                    HttpException hex = (HttpException) ex;
                    // 成功的其他code
                    if (CODE_SUCCESS_CREATED.equals(hex.getErrorCode())
                            || CODE_SUCCESS_DELETE.equals(hex.getErrorCode())
                            || CODE_SUCCESS_NO_CHANGE.equals(hex.getErrorCode())) {
                        // The callback receives the numeric status from getCode, not the
                        // error-code string that was compared.
                        callback.onSuccess(null, String.valueOf(hex.getCode()));
                        return;
                    }

                    // 此处的code值，业务并不解析
                    if (TextUtils.isEmpty(hex.getErrorCode())) {
                        // An HTTP error with an empty error code is reported like a network
                        // failure.
                        callback.onError(CODE_ERROR_NET_INVALID, App.instance.getString(R.string.network_timeout));
                        return;
                    }

                    // 与后台商定格式的错误错误
                    JSONObject errObj;
                    try {
                        String error = hex.getResult();
                        // The error body must be a JSON object; anything else, including null,
                        // gives the generic result.
                        errObj = new JSONObject(error);
                    } catch (Exception e) {
                        e.printStackTrace();

                        callback.onError(CODE_ERROR_NET_INVALID, App.instance.getString(R.string.network_timeout));
                        return;
                    }

                    // JSONObject中包含错误详细码和错误提示信息给客户端
                    if (!TextUtils.isEmpty(errObj.optString(KEY_CODE))) { //  code支持int和string形式
                        // Example: {"code":1001,"message":"x"} gives onError("1001", "x"). Without
                        // a code, control falls through to the generic result.
                        callback.onError(errObj.optString(KEY_CODE), errObj.optString(KEY_MSG));
                        return;
                    }
                }

                // 其他异常
                callback.onError(CODE_ERROR_NET_INVALID, App.instance.getString(R.string.network_timeout));

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation reaches only onCancel here; onError is not called.
                callback.onCancel();
            }

            @Override
            public void onFinished() {
                // Forwarded unchanged; SetupManager relies on this to fire
                // SetupCallback.onFinished.
                callback.onFinished();
            }
        });
    }
}
