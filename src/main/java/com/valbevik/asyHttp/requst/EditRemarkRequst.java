package com.valbevik.asyHttp.requst;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.BaseGoods;
import com.valbevik.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

public class EditRemarkRequst extends Requst {
	/**
	 * za is set only from an Activity context, and editRemark reads it, so an Activity is
	 * required.
	 */
	public EditRemarkRequst(Context context) {
		super(context);
		if (context instanceof Activity) {
			za = (ZedApplication) ((Activity) context).getApplication();
		}
	}

	/**
	 * The message (what FAILE, obj good) is built up front and shared by every failure path. Only one
	 * callback path runs, so it is sent at most once. On success nothing is sent and good stays
	 * unchanged.
	 */
	public void editRemark(BaseGoods good, Handler mHandler) {
		final String failToast = "规格为" + good.getSpec() + "的商品" + good.getName() + "备注信息修改失败,点击重新修改!";
		final Message msg = mHandler.obtainMessage();
		msg.what = ZedApplication.FAILE;
		msg.obj = good;

		RequestParams params = new RequestParams();
		params.put("goods_id", good.getId());
		params.put("goods_brief", good.getMarkInfo());
		params.put("user_id", za.getAccountUser().getUser_id());
		taboltRequst.post(context, actionUtil.getEditRemarksAction(), params, new TaboltCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					BaseBean baseBean = BaseBean.parseBaseBean(t);
					if (baseBean.getFlag() != 1) {
						ToastUtil.showToast(context, failToast);
						good.setMarkEditBool(false);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
					ToastUtil.showToast(context, failToast);
					good.setMarkEditBool(false);
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtil.showToast(context, failToast);
				good.setMarkEditBool(false);
				mHandler.sendMessage(msg);
			}
		});
	}
}
