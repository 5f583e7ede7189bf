/*
 * Lets a user set a new password for the phone number passed in under "mobile_phone". The submit
 * button checks that both fields are filled and equal, then posts the phone, password and
 * confirmation to the change-password action behind a progress dialog. A response whose "flag" is
 * true closes both ForgetPsdActivity and this screen. A failed request or a false flag shows an
 * error toast and leaves the screen open for another try.
 */
package com.valbevik.zaoedian.more.activity.login;

import android.view.View;
import android.widget.TextView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.json.FXJson;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.EditItemView;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;
import com.loopj.android.http.RequestParams;

/*
 * 重置密码界面
 */
public class EditPsdActivity extends BaseActivity {

	@Override
	public void initCreate() {
		setContentView(R.layout.activity_new_pwd);
		// Read from the launching intent; getStringExtra gives null when the extra is absent.
		phone = getIntent().getStringExtra("mobile_phone");
		findViewById(R.id.top).findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		findViewById(R.id.referBtn, true);
		((TextView) findViewById(R.id.top).findViewById(R.id.zed_top_center_tip)).setText(R.string.find_password);
		password1 = (EditItemView) findViewById(R.id.input_new_password);
		password2 = (EditItemView) findViewById(R.id.input_again_new_password);
		// Both fields mask their input.
		password1.setEditTextPassword();
		password2.setEditTextPassword();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.zed_top_left_btn:
				ActivityUtil.getInstance().finishThisActivity(this);
				break;
			case R.id.referBtn:
				String pwd1 = password1.getText();
				String pwd2 = password2.getText();
				// Checks run in order and stop at the first problem: empty first field, then empty
				// second field, then a mismatch.
				if (StringUtil.isEmpty(pwd1)) {
					ToastUtil.showToast(context, getString(R.string.input_password));
				} else if (StringUtil.isEmpty(pwd2)) {
					ToastUtil.showToast(context, getString(R.string.confirm_password));
				} else if (!StringUtil.sameStr(pwd1, pwd2)) {
					ToastUtil.showToast(context, getString(R.string.password_no_equally));
				} else {
					// Both values are sent although they are equal, because the request carries
					// password and confirm_password separately.
					setPwd(pwd1, pwd2);
				}
				break;

		}
	}

	// 提交新密码
	private void setPwd(String new_password, String con_password) {
		RequestParams params = new RequestParams();
		params.put("mobile_phone", phone);
		params.put("password", new_password);
		params.put("confirm_password", con_password);
		// Closed again in both the failure and the success callback.
		showProgressDialog();
		taboltRequst.post(context, actionUtil.getChangePasswordAction(), params, new TaboltCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeProgressDialog();
				ToastUtil.showToast(context, getString(R.string.alert_password_failure));
			}

			@Override
			public void onSuccess(String t) {
				closeProgressDialog();
				FXJson json = new FXJson(t);
				if (json.getBoolean("flag")) {
					ToastUtil.showToast(context, getString(R.string.alert_password_succeed));
					// Closing ForgetPsdActivity as well means Back does not return to the earlier
					// step of the reset flow.
					ActivityUtil.getInstance().finishActivity(ForgetPsdActivity.class);
					ActivityUtil.getInstance().finishThisActivity(EditPsdActivity.this);
				} else {
					ToastUtil.showToast(context, getString(R.string.alert_password_failure));
				}
			}
		});

	}

	private EditItemView password1, password2;
	private String phone;

}
