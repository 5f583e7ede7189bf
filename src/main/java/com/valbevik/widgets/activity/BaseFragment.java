/*
 * Provides an abstract fragment base that shares request and action helpers, a reusable progress
 * dialog and per-screen state. The constructor fetches the two singleton helpers.
 * Context-dependent state (application, cart info, page map, arguments) is set up in onCreate.
 * isFirstCreat and isDestroied track the lifecycle so subclasses can tell a fresh creation from a
 * destroyed view. Subclasses must supply currentFragmentFocus, closeList and handleMessage from
 * Handler.Callback.
 */
package com.valbevik.widgets.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.dialog.ProgressDialog;
import com.valbevik.widgets.xList.XListView;

/**
 * 封装有异步网络请求对象，进度对话框,及异步请求的回调方法，
 *
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback {
	/**
	 * Set true by every onCreate; subclasses can clear it through isFirstcread once their first
	 * load is done.
	 */
	protected boolean isFirstCreat = false;
	/**
	 * Becomes true in onDestroyView and is not reset here, so a recreated view keeps it true.
	 */
	protected boolean isDestroied = false;

	public Bundle bundle;
	public TaboltRequst taboltRequst;
	public HttpActionUtil actionUtil;
	public ZedApplication za;
	/**
	 * Rebuilt empty in each onCreate, so entries do not survive fragment recreation.
	 */
	public SparseArray<Integer> pages;
	protected ProgressDialog progressDialog;
	protected ShopCartInfo shopcarinfo;

	/**
	 * Runs before the fragment is attached, so only context-free singletons are fetched here.
	 */
	public BaseFragment() {
		taboltRequst = TaboltRequst.getInsatance();
		actionUtil = HttpActionUtil.getInstance();
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to be attached to an activity whose Application is a
		// ZedApplication; otherwise the cast throws.
		za = (ZedApplication) getActivity().getApplication();
		shopcarinfo = ShopCartInfo.getInstance(za);
		pages = new SparseArray<Integer>();
		bundle = getArguments();
		isFirstCreat = true;
	}

	/**
	 * Returns the host activity, which is null while the fragment is detached.
	 */
	public Context getContext() { return getActivity(); }

	public void isFirstcread(boolean fir) {
		isFirstCreat = fir;
	}

	/**
	 * A single dialog instance is reused: an existing one is dismissed and shown again, otherwise
	 * one is created on first use; setCancelable(false) then keeps the back key from closing it.
	 */
	protected void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.show();
		}
		progressDialog.setCancelable(false);
	}

	protected void finishActivity() {
		ActivityUtil.getInstance().finishThisActivity(getActivity());
	}

	protected void stopXListView(XListView x) {
		if (x != null) {
			x.stopLoadMore();
			x.stopRefresh();
		}
	}

	/**
	 * Does nothing if showProgressDialog was never called.
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public abstract void currentFragmentFocus(int disppos, int page);

	public abstract void closeList();
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.isDestroied = true;
	}
}
