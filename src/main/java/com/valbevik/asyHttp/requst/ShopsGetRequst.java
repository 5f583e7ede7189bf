/*
 * Fetches one page from the same order-list action as OrderGetRequst, parses it with
 * MyOrder.parseToList, and reports to a Handler with SUCCESS and the BaseBean or FAILE and a text.
 * Unlike OrderGetRequst, it sends no store_id and the user id is the fixed string "0", so za is
 * not read when building the request.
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

public class ShopsGetRequst extends Requst {
	public ShopsGetRequst(Context context) {
		super(context);
		if (context instanceof Activity) {
			za = (ZedApplication) ((Activity) context).getApplication();
		}
	}

	public void getShops(int currentId, int startPage, Handler handler) {
		// For example, getShops(3, 2, h) sends status "3", order_sn "0", both dates "0" and page
		// 2.
		getShops(currentId + "", "0", "0", "0", startPage, handler);
	}

	public void getShops(int currentId, int status, int startPage, Handler handler) {
		getShops(currentId + "", "0", "0", "0", startPage, handler);
	}

	public void getShopsByNo(String orderNo, Handler handler) {
		getShops("1", orderNo, "0", "0", 0, handler);
	}

	public void getShops(String status, String orderNo, String startDate, String endDate, int startPage,
			Handler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", "0");
		params.put("status", status);
		params.put("order_sn", orderNo);
		params.put("start_time", startDate);
		params.put("end_time", endDate);
		params.put("page", startPage);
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
					// Here obj is the server message; on a failure it is the library's response
					// text.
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
