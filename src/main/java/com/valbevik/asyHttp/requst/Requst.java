package com.valbevik.asyHttp.requst;

import android.content.Context;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.constant.HttpActionUtil;

/**
 * Shared base for the request classes: it supplies the context, the shared HTTP client wrapper and
 * the action URL helper. Each subclass must set za itself.
 */
public abstract class Requst {
	protected Context context;
	protected ZedApplication za;
	protected TaboltRequst taboltRequst;
	protected HttpActionUtil actionUtil;

	public Requst(Context context) {
		taboltRequst = TaboltRequst.getInsatance();
		this.context = context;
		actionUtil = HttpActionUtil.getInstance();
	}
}
