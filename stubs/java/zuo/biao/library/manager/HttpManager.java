// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: an asynchronous form POST through OkHttp whose answer (or failure) reaches the listener
// on the main thread, always after post() has returned.
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zuo.biao.library.bean.Parameter;

/**HTTP请求管理类*/
public class HttpManager {

    /**请求回调，在主线程调用*/
    public interface OnHttpResponseListener {
        /**
         * @param requestCode post 时传入的请求码
         * @param resultCode HTTP 状态码
         * @param resultData 响应 JSON 的 data 部分，没有则为 ""
         * @param resultJson 整个响应体
         */
        void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson);

        void onHttpRequestError(int requestCode, Exception exception);
    }

    private static HttpManager instance;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManager() {
    }

    /**POST 表单（null 值按 "" 发送）
     * @param params 表单字段
     * @param url 地址
     * @param requestCode 原样回传给 listener
     * @param listener 结果回调（主线程）
     */
    public void post(List<Parameter> params, String url, final int requestCode, final OnHttpResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Parameter p : params) {
                form.add(p.key, p.value == null ? "" : p.value);
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (final IllegalArgumentException e) {// 地址不对
            deliverError(requestCode, e, listener);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(requestCode, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(requestCode, e, listener);
                    return;
                } finally {
                    response.close();
                }
                final String data = dataOf(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onHttpRequestSuccess(requestCode, code, data, body);
                        }
                    }
                });
            }
        });
    }

    private void deliverError(final int requestCode, final Exception e, final OnHttpResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHttpRequestError(requestCode, e);
                }
            }
        });
    }

    /**响应 JSON 的 data 部分，没有或不是 JSON 时为 ""*/
    private static String dataOf(String body) {
        try {
            Object data = new JSONObject(body).opt("data");
            return data == null || data == JSONObject.NULL ? "" : data.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
