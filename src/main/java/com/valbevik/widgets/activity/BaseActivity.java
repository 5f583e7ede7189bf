/*
 * Base for plain activities. onCreate fills the shared context, application, request and action
 * fields, registers the activity with ActivityUtil, and only then calls the subclass's initCreate,
 * which sets the layout. The other methods are helpers for subclasses: click-wired view lookup, an
 * empty-input toast check, one reusable progress dialog, soft keyboard control, stopping an
 * XListView, and finishing through ActivityUtil.
 */
package com.valbevik.widgets.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.dialog.ProgressDialog;
import com.valbevik.widgets.xList.XListView;

/**
 * 封装有异步网络请求对象，进度对话框等常用方法。子类在initCreate里设置布局和初始化。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the same object as this, so subclasses and their inner classes can pass it where a
	 * Context is needed.
	 */
	public Context context;
	public ZedApplication za;
	public TaboltRequst taboltRequst;
	public HttpActionUtil actionUtil;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		za = (ZedApplication) getApplication();
		taboltRequst = TaboltRequst.getInsatance();
		actionUtil = HttpActionUtil.getInstance();
		// Registered so that ActivityUtil.finishActivity(Class) can close it.
		ActivityUtil.getInstance().addActivity(this);
		// The fields above are set first, since initCreate uses them at once.
		initCreate();
	}

	/**
	 * 设置布局，初始化控件
	 */
	public abstract void initCreate();

	@Override
	public void onClick(View v) {
	}

	/**
	 * 查找控件并设置点击监听为当前Activity（调用者的isClick都为true）
	 */
	public View findViewById(int id, boolean isClick) {
		// isClick is ignored: the view always gets this activity as its click listener, so its
		// clicks arrive in onClick, which subclasses override.
		View view = findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) findViewById(id);
	}

	/**
	 * 内容不为空时返回true，否则提示tip并返回false
	 */
	public boolean isEditToast(String value, String tip) {
		if (StringUtil.isEmpty(value)) {
			ToastUtil.showToast(context, tip);
			return false;
		}
		return true;
	}

	protected void showProgressDialog() {
		// One dialog per activity is reused, as in BaseFragment.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
		}
		// Set on every call, after show, so the back key does not cancel the dialog;
		// closeProgressDialog dismisses it.
		progressDialog.setCancelable(false);
	}

	protected void closeProgressDialog() {
		// Does nothing if no dialog was ever created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftInput() {
		View view = getCurrentFocus();
		// Without a focused view there is no window token to pass, so the keyboard is left as it
		// is.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 软键盘是否正为该输入框打开
	 */
	public boolean KeyBoard(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive(edit);
	}

	/**
	 * 关闭软键盘（调用者的status都为""）
	 */
	public void KeyBoard(EditText edit, String status) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// status is ignored; the keyboard is hidden for the edit's window whether it is open or
		// not.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	protected void stopXListView(XListView x) {
		if (x != null) {
			// Both calls are made because XListView.stopLoadMore and stopRefresh each act only
			// while their own operation is running.
			x.stopLoadMore();
			x.stopRefresh();
		}
	}

	protected void finishActivity() {
		ActivityUtil.getInstance().finishThisActivity(this);
	}
}
