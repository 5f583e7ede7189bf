/*
 * Runs the password-recovery screen in two steps: request a verification code for the entered
 * phone number or user name, then submit that code to have the number checked. The send button
 * starts a 60-second TimeCount right away, so it cannot be pressed again until the count ends or
 * the request fails. On success, the check step opens EditPsdActivity and passes the same trimmed
 * phone string along. The timer is the only state the two steps share with the button, and
 * onDestroy cancels it.
 */
package com.valbevik.zaoedian.more.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.json.BeanJson;
import com.valbevik.json.FXJson;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.EditItemView;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;
import com.loopj.android.http.RequestParams;

/**
 * 
 * 找回密码
 *
 */
public class ForgetPsdActivity extends BaseActivity {
	/*********************************************对象名区域*****************************************************/
	/* 按钮 */
	private Button send_checkword;
	
	/* 对象 */
	public TaboltRequst taboltRequst = TaboltRequst.getInsatance();
	/**
	 * Created once in initCreate. It drives the label, colour and clickability of send_checkword.
	 */
	private TimeCount time;

	/* 扩展对象 */
	private EditItemView mobileNum, checkword;

	@Override
	public void initCreate() {
		setContentView(R.layout.activity_forget_password);
		findViewById(R.id.referBtn, true);
		// Registers this activity as the back button's listener, so that button's clicks reach the
		// zed_top_left_btn case of onClick below.
		findViewById(R.id.top).findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.top).findViewById(R.id.zed_top_center_tip)).setText(R.string.find_password);
		// Counts down 60000 ms, ticking every 1000 ms.
		time = new TimeCount(60000, 1000);
		send_checkword = (Button) findViewById(R.id.send_checkword);
		mobileNum=(EditItemView) findViewById(R.id.input_checked_mobileNum);
		checkword=(EditItemView) findViewById(R.id.input_checkword);
		send_checkword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone=mobileNum.getText().trim();
				if(TextUtils.isEmpty(phone))
					ToastUtil.showToast(getApplicationContext(), "请输入手机号或用户名");
				else{
					// The countdown starts before the request is sent, so the button is locked
					// while the call is in flight.
					time.start();
					RequestParams params=new RequestParams();
					params.put("mobile_phone", phone);
					// The same mobile_phone key carries whatever the user typed, whether a phone
					// number or a user name.
					params.put("type", "2");
					showProgressDialog();
					taboltRequst.post(context, actionUtil.getCheckCodeAction(),params,new TaboltCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							closeProgressDialog();
							// cancel alone stops the ticks but does not call onFinish, so onFinish
							// is called by hand to restore the "再次获取" label and make the button
							// clickable again.
							time.cancel();
							time.onFinish();
							ToastUtil.showToast(getApplicationContext(), "获取验证码失败");
						}

						@Override
						public void onSuccess(String t) {
							closeProgressDialog();
							BeanJson bj=new BeanJson(t);
							// A flag of 1 means the server sent the code, and the countdown keeps
							// running. Any other flag shows the server's msg and unlocks the
							// button at once.
							if(bj.getFlag()==1)
								ToastUtil.showToast(getApplicationContext(), "验证码已发送，请注意查收");
							else
							{
								Toast.makeText(getApplicationContext(), bj.getMsg(), Toast.LENGTH_SHORT).show();
								time.cancel();
								time.onFinish();
							} 	
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.referBtn:
			String chk=checkword.getText().trim();
			// The code is checked before the phone number, so when both are empty only the
			// "请输入验证码" toast appears.
			if(StringUtil.isEmpty(chk))
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
			else if(StringUtil.isEmpty(mobileNum.getText().trim()))
				ToastUtil.showToast(getApplicationContext(), "请输入手机号");
			else
				httpCheck_code(chk);
			break;
			
		case R.id.zed_top_left_btn:
			ActivityUtil.getInstance().finishThisActivity(this);
			break;
			
		default:
			break;
		}
	}
	
	//验证验证码
	private void httpCheck_code(String chk)
	{
		RequestParams params=new RequestParams();
		// The phone is read from the field again here rather than stored, so an edit made after
		// the code was sent is what gets checked and passed on.
		params.put("mobile_phone", mobileNum.getText().trim());
		params.put("code", chk);
		showProgressDialog();
		taboltRequst.post(context, actionUtil.getCheckMobileAction(),params,new TaboltCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeProgressDialog();
				ToastUtil.showToast(getApplicationContext(), "验证失败");
			}

			@Override
			public void onSuccess(String t) {
				closeProgressDialog();
				FXJson json=new FXJson(t);
				// The new screen opens only when flag is 1, and this activity stays on the back
				// stack beneath it.
				if(json.getInt("flag")==1)
				{
					Intent intent=new Intent(context,EditPsdActivity.class);
					intent.putExtra("mobile_phone", mobileNum.getText().trim());
					context.startActivity(intent);
				}
				else{
					ToastUtil.showToast(getApplicationContext(), json.getStr("msg"));
				}
			}
		});
	}
	
	/**
	 * 倒数获取验证码
	 *
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so that onTick does not touch the button after the activity is gone.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			send_checkword.setText("再次获取");
			send_checkword.setClickable(true);
			send_checkword.setTextColor(Color.BLACK);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			send_checkword.setClickable(false);
			// Integer division truncates the remaining time, so 59500 ms shows "59秒".
			send_checkword.setText(millisUntilFinished / 1000 + "秒");
			send_checkword.setTextColor(Color.RED);
		}
	}
}
