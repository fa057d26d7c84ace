/*
 * Filters late list replies by a clear counter. of() records the counter when a request is sent,
 * and clear() advances it. The wrapped listener passes a reply on only if no clear happened in
 * between.
 */
package com.solnevex.worker.utils;

import zuo.biao.library.manager.HttpManager;

/**
 * 列表请求的回调：列表清空（换标签、刷新）以后，清空前发出的请求再回来，不再交给列表，免得别的标签或旧页混进来。
 */
public class ListReplies {

    private int cleared;

    /** 列表清空时调用 */
    public void clear() {
        cleared++;
    }

    /** 这次请求的回调：从发出到回来列表没有再清空，才交给 listener */
    public HttpManager.OnHttpResponseListener of(final HttpManager.OnHttpResponseListener listener) {
        final int asked = cleared;
        return new HttpManager.OnHttpResponseListener() {
            @Override
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                // Example: a request sent while cleared is 2 is dropped after one clear() makes it
                // 3; success and error replies are dropped alike.
                if (asked == cleared) {
                    listener.onHttpRequestSuccess(requestCode, resultCode, resultData, resultJson);
                }
            }

            @Override
            public void onHttpRequestError(int requestCode, Exception exception) {
                if (asked == cleared) {
                    listener.onHttpRequestError(requestCode, exception);
                }
            }
        };
    }
}
