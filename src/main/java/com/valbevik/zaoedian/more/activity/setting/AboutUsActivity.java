/*
 * Shows the about-us screen: a title bar with a back button, plus rows that open a web page, dial
 * a service number or close the screen. The agreement and our-service rows start WebActivity with
 * the "title" and "action" extras that WebActivity reads. The two phone rows pass a number string
 * to PhoneUtil, and the back button finishes this activity.
 */
package com.valbevik.zaoedian.more.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.PhoneUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;

public class AboutUsActivity extends BaseActivity {

	
	@Override
	public void initCreate() {
		setContentView(R.layout.activity_about_us);
		// The views fetched with true are the ones whose clicks onClick sees. our_wechat has no
		// case there, so it falls to default and does nothing.
		findViewById(R.id.zed_top_left_btn, true);
		((TextView) findViewById(R.id.zed_top_center_tip)).setText(R.string.about_us);
		findViewById(R.id.our_service, true);
		findViewById(R.id.service_greement, true);
		findViewById(R.id.service_tel, true);
		findViewById(R.id.service_tel1, true);
		findViewById(R.id.our_wechat, true);	
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		case R.id.service_greement://服务协议
			 intent = new Intent(this, WebActivity.class);
	         intent.putExtra("title", getResources().getString(R.string.service_greement));
	         intent.putExtra("action", actionUtil.getServiceGreementAction());
	         startActivity(intent);
	         break;
		case R.id.our_service://我们的服务
			 intent = new Intent(this, WebActivity.class);
	         intent.putExtra("title", getResources().getString(R.string.our_service));
	         intent.putExtra("action", actionUtil.getAboutUsAction());
	         startActivity(intent);
	         break;
		case R.id.service_tel://服务热线
			PhoneUtil.getInstance().call(this, getResources().getString(R.string.telephpneNumber));
			break;
		case R.id.service_tel1://服务热线
			PhoneUtil.getInstance().call(this, getResources().getString(R.string.telephpenNumber1));
			break;
		case R.id.zed_top_left_btn:
			ActivityUtil.getInstance().finishThisActivity(this);
			break;
		default:
			break;
		}

	}
}
