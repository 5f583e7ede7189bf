/*
 * Shows the user's messages in a paged pull-to-refresh XListView and opens a detail screen when
 * one is tapped. A push launch without a login is first sent to the login screen. Refresh resets
 * the page to 0, and load-more requests the next page. Each response with flag 1 appends parsed
 * MessageBean items to the list shared with MsgAdapter; page 0 clears that list first. Only such a
 * response advances loadedPage.
 */
package com.valbevik.zaoedian.more.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.MessageBean;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.widgets.xList.XListView.IXListViewListener;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.message.adapter.MsgAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements IXListViewListener, OnItemClickListener {

	private XListView messageList;
	private TextView tvNull;
	private List<MessageBean> messages = new ArrayList<MessageBean>();
	private MsgAdapter mAdapter;
	/**
	 * Page number sent with the next request. It starts at 0 and grows after each successful load,
	 * so it holds 2 once pages 0 and 1 have loaded.
	 */
	private int loadedPage = 0;
	private ZedApplication za;

	@Override
	public void initCreate() {
		setContentView(R.layout.activity_message);
		tvNull = (TextView) findViewById(R.id.tv_null);
		za = (ZedApplication) getApplication();
		messageList = (XListView) findViewById(R.id.messageList);
		messageList.setXListViewListener(this);
		messageList.setPullLoadEnable(true);
		messageList.setEmptyView(tvNull);
		messageList.setPullRefreshEnable(true);
		getParam();
		findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.zed_top_center_tip)).setText(R.string.my_messages);
		loadedPage = 0;
		getmessages();
		messageList.setOnItemClickListener(this);
		mAdapter = new MsgAdapter(this, messages, R.layout.message_item);
		messageList.setAdapter(mAdapter);
	}

	private void getParam() {
		// The jpush extra defaults to false, so only launches that set it to true are checked for
		// a login.
		boolean isJpush = getIntent().getBooleanExtra("jpush", false);
		if (isJpush) {
			if (!za.isLogin()) {
				startActivity(new Intent(this, LoginRegisterActivity.class));
				ActivityUtil.getInstance().finishThisActivity(this);
			}
		}

	}

	@Override
	public void onClick(View view) {
		ActivityUtil.getInstance().finishThisActivity(this);
	}

	private void getmessages() {
		RequestParams params = new RequestParams();
		params.put("user_id", za.getAccountUser().getUser_id());
		params.put("page", loadedPage);
		taboltRequst.post(this, actionUtil.getMessageAction(), params, new TaboltCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				stopXListView(messageList);
				BeanJson json = new BeanJson(t);
				if (json.getFlag() == 1) {
					// Page 0 replaces the list and re-enables loading, so a refresh after the last
					// page was reached lets the user page again.
					if (loadedPage == 0) {
						messages.clear();
						messageList.setLoadReset();
						messageList.setPullLoadEnable(true);
					}
					messages.addAll((List<MessageBean>) new GsonUtil().getJsonList(
							json.parsinArrayList("list", "send_info"), new TypeToken<List<MessageBean>>() {
							}.getType()));
					// A last-page flag of 1 disables pull loading, so no further load-more
					// requests follow.
					if (json.getIsLastPage() == 1) {
						messageList.setLoadFinish();
						messageList.setPullLoadEnable(false);
					}
					loadedPage++;
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopXListView(messageList);
			}
		});
	}

	@Override
	protected void stopXListView(XListView list) {
		super.stopXListView(list);
		// The empty-view text is set only once a request has ended, whether it succeeded or
		// failed.
		tvNull.setText(R.string.message_null);
	}

	@Override
	public void onRefresh() {
		loadedPage = 0;
		getmessages();
	}

	@Override
	public void onLoadMore() {
		getmessages();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted down by one before the list is indexed, and position 0 is
		// ignored. For example, position 3 opens messages.get(2).
		if (position - 1 >= 0) {
			MessageBean zedMessage = messages.get(position - 1);
			Intent i = new Intent(this, MinuteActivity.class);
			i.putExtra("zedMessage", zedMessage);
			startActivity(i);
		}
	}

}
