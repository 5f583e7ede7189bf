/*
 * Shows the user's profile form: initCreate inflates the layout, titles the top bar and fills only
 * the name and phone fields from the account user on za. The top-left button's tap reaches
 * onClick, which ends the screen through ActivityUtil.
 */
package com.valbevik.zaoedian.more.activity.people;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbevik.beans.AccountUser;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;

public class MyCenterActivity extends BaseActivity{

	
	
	
	@Override
	public void initCreate() {

		setContentView(R.layout.activity_mycenter);
		
		EditText edit_account = (EditText) findViewById(R.id.edit_account);
		EditText edit_grade = (EditText) findViewById(R.id.edit_grade);
		EditText edit_name = (EditText) findViewById(R.id.edit_name);
		EditText edit_phone = (EditText) findViewById(R.id.edit_phone);
		TextView edit_shop = (TextView) findViewById(R.id.edit_shop);
		EditText edit_Address = (EditText) findViewById(R.id.edit_Address);
		Button save_Info = (Button) findViewById(R.id.save_Info);
		
		TextView zed_top_center_tip = (TextView) findViewById(R.id.zed_top_center_tip);
		ImageButton zed_top_left_btn = (ImageButton) findViewById(R.id.zed_top_left_btn);
		// The activity itself is the listener, so this tap is handled by onClick below.
		zed_top_left_btn.setOnClickListener(this);
		zed_top_center_tip.setText(getString(R.string.edit_info));
		// acc is used without a null check, so an account user must already be set on za when this
		// screen opens.
		AccountUser acc = za.getAccountUser();
		edit_name.setText(acc.getUser_name());
		edit_phone.setText(acc.getMobile_phone());
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.zed_top_left_btn:
			ActivityUtil.getInstance().finishThisActivity(MyCenterActivity.this);
			break;
		
		default:
			break;
		}
	}

}
