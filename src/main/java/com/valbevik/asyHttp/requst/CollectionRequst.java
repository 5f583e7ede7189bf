/*
 * Adds a goods item to, or removes it from, the user's collection on the server and reports the
 * outcome to an OnCollectionInterface. When no user is logged in, both methods send nothing and
 * open the login screen instead, so no callback fires in that case. The position argument is
 * passed back untouched so the caller can find which item changed.
 */
package com.valbevik.asyHttp.requst;

import android.content.Context;
import android.content.Intent;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.BaseBean;
import com.valbevik.interfaces.OnCollectionInterface;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.loopj.android.http.RequestParams;

public class CollectionRequst extends Requst {
	private OnCollectionInterface onCollection;

	public CollectionRequst(Context context, ZedApplication za, OnCollectionInterface onCollection) {
		super(context);
		// Unlike the Activity-based subclasses, this one takes the application object from the
		// caller, and it must be non-null before either method runs.
		this.za = za;
		this.onCollection = onCollection;
	}

	public void deleteCollection(final Object position, String goodsid) {
		if (!za.isLogin()) {
			context.startActivity(new Intent(context, LoginRegisterActivity.class));
		} else {
			RequestParams params = new RequestParams();
			params.put("user_id", za.getAccountUser().getUser_id());
			params.put("goods_id", goodsid);
			taboltRequst.post(context, actionUtil.getDeleteStoreGoodsAction(), params, new TaboltCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseBean baseBean = BaseBean.parseBaseBean(t);
						// A flag of 1 means success. Any other flag reports the server's message
						// after the fixed prefix, while parse errors and transport failures report
						// the prefix alone.
						if (baseBean.getFlag() == 1) {
							onCollection.onDeleteSuccess(position);
						} else {
							onCollection.onFailure("取消失败：" + baseBean.getHttpMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						onCollection.onFailure("取消失败");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					onCollection.onFailure("取消失败");
				}
			});
		}
	}

	public void saveCollection(final Object position, String goodsId) {
		if (!za.isLogin()) {
			context.startActivity(new Intent(context, LoginRegisterActivity.class));
		} else {
			RequestParams params = new RequestParams();
			params.put("user_id", za.getAccountUser().getUser_id());
			params.put("goods_id", goodsId);
			taboltRequst.post(context, actionUtil.getAddStoreGoodsAction(), params, new TaboltCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseBean baseBean = BaseBean.parseBaseBean(t);
						// Same flag rule as deleteCollection, but success goes to onAddSuccess.
						if (baseBean.getFlag() == 1) {
							onCollection.onAddSuccess(position);
						} else {
							onCollection.onFailure("收藏失败：" + baseBean.getHttpMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						onCollection.onFailure("收藏失败");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					onCollection.onFailure("收藏失败");
				}
			});
		}
	}
}
