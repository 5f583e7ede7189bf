/*
 * Gives every request one shared AsyncHttpClient through a lazily created instance, which Requst
 * subclasses obtain in their constructor. All posts and cancellations go through that client.
 */
package com.valbevik.asyHttp;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/** 单例模式 */
public class TaboltRequst {
    private static TaboltRequst tabolt;
    private static AsyncHttpClient client;

    private TaboltRequst() {
        client = new AsyncHttpClient();

    }

    public static TaboltRequst getInsatance() {
        if (tabolt == null) {
            synchronized (TaboltRequst.class) {
                tabolt = new TaboltRequst();
            }
        }
        return tabolt;
    }

    public void cancelAllRequests() {
        if (client != null) {
            client.cancelAllRequests(true);
        }
    }

    public void cancelRequests(Context c) {
        if (client != null) {
            // Cancels only the requests started with this context, interrupting any that are
            // already running.
            client.cancelRequests(c, true);
        }
    }

    public void post(Context c,String url,RequestParams params,TaboltCallBack responseHandler){
        client.post(c, url, params, responseHandler);
    }
    public void post(Context c,String url,TaboltCallBack responseHandler){
        // Same as the four-argument post, with no request parameters.
        post(c,url,null,responseHandler);
    }
}
