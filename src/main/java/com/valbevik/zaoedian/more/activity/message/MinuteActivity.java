/*
 * Shows a single message passed in the zedMessage extra: its send time, its content, and a title
 * chosen by its send type.
 */
package com.valbevik.zaoedian.more.activity.message;

import android.view.View;
import android.widget.TextView;

import com.valbevik.beans.MessageBean;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;

/**
 * 消息详情
 */
public class MinuteActivity extends BaseActivity {

	private TextView messageTime;
	private TextView messageTitle;
	private TextView messageContent;

	@Override
	public void initCreate() {
		setContentView(R.layout.activity_msg_minute);
		TextView zed_top_center_tip = (TextView) findViewById(R.id.zed_top_center_tip);
		zed_top_center_tip.setText(getString(R.string.message_munute));
		findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		messageTime = (TextView) findViewById(R.id.messageTime);
		messageTitle = (TextView) findViewById(R.id.messageTitle);
		messageContent = (TextView) findViewById(R.id.messageContent);
		// The extra is the MessageBean that MessageActivity's item click puts in the intent under
		// the same key.
		MessageBean zedMessage = (MessageBean) getIntent().getSerializableExtra("zedMessage");
		messageTime.setText(zedMessage.getSend_time());
		// Send type 2 shows the msg_kf title, and every other value shows msg_xt.
		if (zedMessage.getSend_type() == 2) {
			messageTitle.setText(R.string.msg_kf);
		} else {
			messageTitle.setText(R.string.msg_xt);
		}
		messageContent.setText(zedMessage.getContent());
	}

	@Override
	public void onClick(View view) {
		ActivityUtil.getInstance().finishThisActivity(this);
	}

}
