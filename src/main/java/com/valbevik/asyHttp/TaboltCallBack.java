package com.valbevik.asyHttp;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Adapts the library's text handler to two simpler callbacks. Headers are dropped, and the failure
 * arguments are reordered to throwable, status code, response text.
 */
public abstract class TaboltCallBack<T extends String> extends TextHttpResponseHandler {
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(throwable, statusCode, responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(responseString);
    }

    public abstract void onSuccess(String t);

    public abstract void onFailure(Throwable t, int errorNo, String strMsg);
}
