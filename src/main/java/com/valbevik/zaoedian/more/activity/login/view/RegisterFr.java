/*
 * Runs the registration screen: phone, two passwords, an SMS code and a user type picked from a
 * server-loaded list. The type list is fetched at creation into a list dialog, and picking an
 * entry sets the level code sent with registration. Sending a code starts a 60-second countdown
 * that locks the send button, and the failure paths reset it. Registering checks the fields
 * locally, then verifies phone and code with the server, and only on success posts the
 * registration. The progress dialog opened for the code check stays up through the registration
 * request, and that request's callbacks close it.
 */
package com.valbevik.zaoedian.more.activity.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.AccountUser;
import com.valbevik.beans.UserLevel;
import com.valbevik.json.BeanJson;
import com.valbevik.json.FXJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.JpushUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.EditItemView;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.dialog.DaList;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class RegisterFr extends BaseFragment implements View.OnClickListener {

	private View rootView;

	private EditItemView mobileNum;
	private EditItemView password;
	private EditItemView password2;
	private Button send_checked;
	private EditItemView checkword;
	/**
	 * One countdown instance is reused for every send, and cancel plus onFinish together bring the
	 * button back.
	 */
	private TimeCount time;
	private TextView spUserType;
	/**
	 * Set only when the user picks an entry from the type list; registration is refused while it
	 * is empty.
	 */
	private String level;
	private DaList<UserLevel> listDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register, null);

		mobileNum = (EditItemView) rootView.findViewById(R.id.register_mobileNum);
		mobileNum.setType(InputType.TYPE_CLASS_PHONE);
		password = (EditItemView) rootView.findViewById(R.id.register_Password);
		password2 = (EditItemView) rootView.findViewById(R.id.register_Password2);
		password.setEditTextPassword();
		password2.setEditTextPassword();
		checkword = (EditItemView) rootView.findViewById(R.id.register_checkword);
		rootView.findViewById(R.id.send_checkword).setOnClickListener(this);
		rootView.findViewById(R.id.registerBtn).setOnClickListener(this);
		spUserType = (TextView) rootView.findViewById(R.id.sp_usertype);
		spUserType.setOnClickListener(this);

		// 60000 ms in total with a 1000 ms tick; for example, 45000 ms left shows 45 followed by
		// the seconds string.
		time = new TimeCount(60000, 1000);
		send_checked = (Button) rootView.findViewById(R.id.send_checkword);
		// Each pick stores two things: the display name for the label and the level code for the
		// request.
		listDialog = new DaList<UserLevel>(inflater.getContext()) {

			@Override
			public void setOnItem(UserLevel userLevel) {
				spUserType.setText(userLevel.getName());
				level = userLevel.getLevel_code();
			}
		};

		// Fetched once here; a later tap on the type field fetches again if nothing has loaded
		// yet.
		httpLeve();
		return rootView;
	}

	@Override
	public void closeList() {

	}

	@Override
	public void currentFragmentFocus(int selectPosition, int last_position) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_checkword:
			String phone = mobileNum.getText();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(getActivity(), getActivity().getString(R.string.input_phone));
			} else {
				// The countdown starts before the request so the button locks at once; both
				// failure callbacks undo it.
				time.start();
				httpGetCheckCode(phone);
			}
			break;
		case R.id.sp_usertype:
			// An empty list is never shown; the tap triggers a reload instead, and the user taps
			// again once it arrives.
			if(listDialog.getSize()>0){
				listDialog.show();
			}else{
				httpLeve();
			}
			break;
		case R.id.registerBtn:
			// Checks run in order (password, match, level, code), and the first failure shows its
			// toast and stops. The phone number is checked later, in httpRegister, after the
			// server has accepted the code.
			final String code = checkword.getText().trim();
			final String passwordStr = password.getText();
			final String passwordStr2 = password2.getText();
			if (StringUtil.isEmpty(passwordStr)) {
				ToastUtil.showToast(getActivity(), getActivity().getString(R.string.password_null));
			} else if (!passwordStr.equals(passwordStr2)) {
				ToastUtil.showToast(getActivity(), getString(R.string.input2password));
			} else if (StringUtil.isEmpty(level)) {
				ToastUtil.showToast(getActivity(), getString(R.string.select_js));
			} else if (StringUtil.isEmpty(code)) {
				ToastUtil.showToast(getActivity(), getString(R.string.num_null));
			} else {
				httpCheck_code(code);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/** 获取验证码 */
	private void httpGetCheckCode(String phone) {
		RequestParams params = new RequestParams();
		params.put("mobile_phone", phone);
		params.put("type", "1");

		showProgressDialog();
		taboltRequst.post(getContext(), actionUtil.getCheckCodeAction(), params, new TaboltCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				closeProgressDialog();
				BeanJson json = new BeanJson(t);
				if (json.getFlag() == 1) {
					ToastUtil.showToast(getActivity(), "验证码已发送，请注意查收");
				} else {
					// Calling onFinish directly restores the button's text, colour and
					// clickability, and cancel stops any further ticks from locking it again.
					time.onFinish();
					time.cancel();
					ToastUtil.showToast(getActivity(), getActivity().getString(R.string.get_failure) + json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				time.onFinish();
				time.cancel();
				closeProgressDialog();
				ToastUtil.showToast(getActivity(), getActivity().getString(R.string.get_num_failure));
			}
		});
	}

	/** 用户注册 */
	private void httpRegister() {
		final String phoneNum = mobileNum.getText();
		// Reached only after the server accepted the code, so an empty phone is caught at this
		// late step.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(getActivity(), getActivity().getString(R.string.input_phone_and_account));
		} else {
			final String passwordStr = password.getText();

			RequestParams params = new RequestParams();
			params.put("mobile_phone", phoneNum);
			params.put("password", passwordStr);
			// Never empty at this point, because onClick refuses to go on without a level.
			params.put("level_code", level);

			// No dialog is opened here; the one from httpCheck_code is still showing, and both
			// callbacks close it.
			taboltRequst.post(getActivity(), actionUtil.getRegisterAction(), params, new TaboltCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					closeProgressDialog();
					BeanJson json = new BeanJson(t);
					if (json.getFlag() == 1) {
						// A successful registration stops the countdown and re-enables the send
						// button.
						time.cancel();
						time.onFinish();
						AccountUser accountUser = new GsonUtil<AccountUser>().getJsonObject(json.parsingListObject("list"), AccountUser.class);
						if (accountUser == null) {
							ToastUtil.showToast(getActivity(), "数据错误");
						} else {
							JpushUtil.statJpushAlias(za, accountUser.getUser_id());
							SpUtil util = new SpUtil(getActivity().getApplicationContext());
							// Unlike the login screen, no password is set on the account; it is
							// saved just as the server returned it.
							util.saveAccountUser(accountUser);
							za.setUsrt(accountUser);
							// Same routing as login: all three stored values lead to the index
							// screen, and otherwise the user goes to the orientation step.
							if (util.getCity() != null && util.getProvince() != null && util.getShops() != null) {
								za.saveShopsBean(util.getShops());
								getActivity().startActivity(new Intent(getActivity(), IndexActivity.class));
							}else {
								Intent intent=new Intent(getActivity(), OrientationActivity.class);
								getActivity().startActivity(intent);
							}
							ActivityUtil.getInstance().finishThisActivity(getActivity());
						}
					} else {
						ToastUtil.showToast(getActivity(), getActivity().getString(R.string.register_failure) + json.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeProgressDialog();
					ToastUtil.showToast(getActivity(), getActivity().getString(R.string.register_failure));
				}
			});
		}
	}

	private void httpCheck_code(String code) {
		RequestParams params = new RequestParams();
		params.put("mobile_phone", mobileNum.getText().trim());
		params.put("code", code);

		showProgressDialog();
		taboltRequst.post(getContext(), actionUtil.getCheckMobileAction(), params, new TaboltCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// This reply is read by key, so flag and msg come straight from the response.
				FXJson json = new FXJson(t);
				if (json.getInt("flag") == 1) {
					// On success the dialog stays open for the registration request, which closes
					// it.
					httpRegister();
				} else {
					closeProgressDialog();
					ToastUtil.showToast(getActivity(), json.getStr("msg"));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeProgressDialog();
				ToastUtil.showToast(getActivity(), getActivity().getString(R.string.testing_failure));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown touches the screen on each tick, so it ends with the screen.
		time.cancel();
	}

	/**
	 * The countdown drives the fragment's send button directly, and onFinish also serves as a
	 * manual reset from the failure paths.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			send_checked.setText(getActivity().getString(R.string.again_get));
			send_checked.setTextColor(Color.BLACK);
			send_checked.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, so the button stays locked until onFinish
			// runs.
			send_checked.setClickable(false);
			if (!getActivity().isFinishing()) {
				send_checked.setText(millisUntilFinished / 1000 + getActivity().getString(R.string.second));
			}
			send_checked.setTextColor(Color.RED);
		}
	}

	/** 获取用户等级 */
	private void httpLeve() {
		// An empty parameter set is posted; only flag 1 fills the dialog, and any other reply
		// leaves it empty so the next tap retries.
		taboltRequst.post(getActivity(), actionUtil.getUserLevel(), new RequestParams(), new TaboltCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				BeanJson json = new BeanJson(t);
				if (json.getFlag() == 1) {
					List<UserLevel> list = new GsonUtil<UserLevel>().getJsonList(json.parsingListArray(), new TypeToken<List<UserLevel>>() {
					}.getType());
					listDialog.setListDate(true, list);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeProgressDialog();
			}
		});
	}
}
