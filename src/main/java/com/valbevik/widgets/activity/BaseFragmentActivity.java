/*
 * Base for activities that host fragments. onCreate only fetches the request and action singletons
 * and registers the activity with ActivityUtil; the subclass sets its own layout. The progress
 * dialog helpers work as in BaseActivity: one dialog is created lazily, shown again on later
 * calls, made non-cancelable, and dismissed by closeProgressDialog.
 */
package com.valbevik.widgets.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.dialog.ProgressDialog;

/**
 * 含Fragment的Activity：异步网络请求对象，进度对话框。子类在onCreate里自己设置布局。
 */
public class BaseFragmentActivity extends FragmentActivity {

	public TaboltRequst taboltRequst;
	public HttpActionUtil actionUtil;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content is set here: subclasses call requestWindowFeature after super.onCreate.
		taboltRequst = TaboltRequst.getInsatance();
		actionUtil = HttpActionUtil.getInstance();
		ActivityUtil.getInstance().addActivity(this);
	}

	protected void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
		}
		// Non-cancelable, so the back key leaves the dialog up until closeProgressDialog.
		progressDialog.setCancelable(false);
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void finishActivity() {
		ActivityUtil.getInstance().finishThisActivity(this);
	}
}
