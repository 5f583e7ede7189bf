/*
 * Fetches one page of the user's order list and hands the result to a Handler. The convenience
 * overloads fill in fixed string values and all end in the seven-argument getOrder, which builds
 * the POST parameters. Each response sends exactly one message: SUCCESS with the parsed BaseBean,
 * or FAILE with a text.
 */
package com.valbevik.asyHttp.requst;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.MyOrder;
import com.loopj.android.http.RequestParams;

public class OrderGetRequst extends Requst {
	public OrderGetRequst(Context context) {
		super(context);
		// za is set only for an Activity context, and getOrder reads the user id from it, so
		// callers must pass an Activity.
		if (context instanceof Activity) {
			za = (ZedApplication) ((Activity) context).getApplication();
		}
	}

	public void getOrder(int currentId, int startPage, Handler handler) {
		// For example, getOrder(2, 1, h) sends status "2", store_id "", order_sn "0", both dates
		// "0" and page 1.
		getOrder(currentId + "", "", "0", "0", "0", startPage, handler);
	}
	
	public void getOrder(int currentId, int status, int startPage, Handler handler) {
		getOrder(currentId + "", "", "0", "0", "0", startPage, handler);
	}
	
	public void getOrder(int currentId, int startPage, String shopsid, Handler handler) {
		getOrder(currentId + "", shopsid, "0", "0", "0", startPage, handler);
	}

	public void getOrderByNo(String orderNo, Handler handler) {
		// A lookup by order number uses status "1" and page 0.
		getOrder("1", "", orderNo, "0", "0", 0, handler);
	}

	public void getOrderByDate(String startDate, String endDate, int startPage, Handler handler) {
		getOrder("1", "", "0", startDate, endDate, startPage, handler);
	}

	public void getOrder(String status, String store_id, String orderNo, String startDate, String endDate,
			int startPage, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", za.getAccountUser().getUser_id());
		params.put("status", status);
		params.put("order_sn", orderNo);
		params.put("start_time", startDate);
		params.put("end_time", endDate);
		params.put("page", startPage);
		params.put("store_id", store_id);
		taboltRequst.post(context, actionUtil.getOrderListAction(), params, new TaboltCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				BaseBean baseBean = MyOrder.parseToList(t);
				if (baseBean.getFlag() == 1) {
					Message msg = handler.obtainMessage();
					msg.what = ZedApplication.SUCCESS;
					msg.obj = baseBean;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = ZedApplication.FAILE;
					// On a flag other than 1, obj is the server message; on a transport failure it
					// is the library's response text.
					msg.obj = baseBean.getMsg();
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Message msg = handler.obtainMessage();
				msg.what = ZedApplication.FAILE;
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}

		});
	}
}
