/*
 * Runs the login screen. It fills the phone and password fields from the stored account and lets
 * the user toggle remember-password. It then posts both values and handles the reply: on flag 1 it
 * parses the account, binds the push alias, saves the account and opens the next screen. That is
 * the index screen when city, province and shops are all stored, and the orientation screen
 * otherwise. Finally it finishes the hosting activity. The remember flag is the only state shared
 * between the click handler and the login reply.
 */
package com.valbevik.zaoedian.more.activity.login.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.beans.AccountUser;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.JpushUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.widgets.EditItemView;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.login.ForgetPsdActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.loopj.android.http.RequestParams;

public class LoginFr extends BaseFragment implements View.OnClickListener {

	private View rootView;

	private EditItemView mobileNum;
	private EditItemView password;
	private ImageView remeberFlag;

	/**
	 * Decides whether the typed password is kept in the account saved after a successful login;
	 * the flag drawable is always switched together with it so icon and state match.
	 */
	private boolean isRemeberPassword = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.login_layout, null);

		mobileNum = (EditItemView) rootView.findViewById(R.id.login_mobileNum);
		password = (EditItemView) rootView.findViewById(R.id.login_Password);
		password.setEditTextPassword();
		remeberFlag = (ImageView) rootView.findViewById(R.id.remeber_password_flag);
		remeberFlag.setOnClickListener(this);
		rootView.findViewById(R.id.remeber_password_text).setOnClickListener(this);
		TextView forgetTv = (TextView) rootView.findViewById(R.id.forget_password_text);
		forgetTv.setOnClickListener(this);
		forgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rootView.findViewById(R.id.loginBtn).setOnClickListener(this);

		// 默认记住密码
		remeberFlag.setBackgroundResource(R.drawable.shsz_mrdz);
		isRemeberPassword = true;
		// Any account this screen saved with remember off carries an empty password, so in that
		// case only the phone field comes up filled.
		AccountUser user = za.getAccountUser();
		mobileNum.setText(user.getMobile_phone());
		password.setText(user.getPassword());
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
		// The icon and its label share one handler, so tapping either flips the same flag.
		case R.id.remeber_password_flag:
		case R.id.remeber_password_text:
			if (isRemeberPassword) {
				isRemeberPassword = false;
				remeberFlag.setBackgroundResource(R.drawable.shsz_swmrdz);
			} else {
				isRemeberPassword = true;
				remeberFlag.setBackgroundResource(R.drawable.shsz_mrdz);
			}
			break;
		case R.id.forget_password_text:
			startActivity(new Intent(getActivity(), ForgetPsdActivity.class));
			break;
		case R.id.loginBtn:
			httpLogin();
			break;
		}
	}

	private void httpLogin() {
		final String phoneNum = mobileNum.getText();
		final String passwordStr = password.getText();

		// Only the password is checked locally; the phone number goes to the server as typed, and
		// the server's flag decides the outcome.
		if (StringUtil.isEmpty(passwordStr)) {
			ToastUtil.showToast(getActivity(), za.getString(R.string.password_null));
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile_phone", phoneNum);
			params.put("password", passwordStr);

			// Both callbacks close this dialog, so every reply path ends it.
			showProgressDialog();
			taboltRequst.post(getContext(), actionUtil.getLoginAction(), params, new TaboltCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					closeProgressDialog();
					BeanJson json = new BeanJson(t);
					// Flag 1 is the only success path; any other flag shows the server's own
					// message and leaves the form as it is.
					if (json.getFlag() == 1) {
						// A null result means the "list" object could not be mapped to an account,
						// which gets a fixed error toast instead of a login.
						AccountUser accountUser = new GsonUtil<AccountUser>().getJsonObject(json.parsingListObject("list"), AccountUser.class);
						if (accountUser == null) {
							ToastUtil.showToast(getActivity(), "数据错误");
						} else {
							JpushUtil.statJpushAlias(za, accountUser.getUser_id());
							SpUtil util = new SpUtil(getActivity().getApplicationContext());
							// With remember off the saved account gets an empty password rather
							// than the typed one, which is what leaves the field blank on the next
							// visit.
							if (isRemeberPassword) {
								accountUser.setPassword(passwordStr);
							} else {
								accountUser.setPassword("");
							}
							util.saveAccountUser(accountUser);
							za.setUsrt(accountUser);
							// All three stored values are needed to skip the location step; the
							// stored shops are copied before opening the index, and if any value
							// is null the orientation screen opens instead.
							if (util.getCity() != null && util.getProvince() != null && util.getShops() != null) {
								za.saveShopsBean(util.getShops());
								getActivity().startActivity(new Intent(getActivity(), IndexActivity.class));
							}else {
								Intent intent=new Intent(getActivity(), OrientationActivity.class);
								getActivity().startActivity(intent);
							}
							// Runs after the next screen is started, so going back does not return
							// to the login form.
							ActivityUtil.getInstance().finishThisActivity(getActivity());
						}
					} else {
						ToastUtil.showToast(getActivity(), json.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeProgressDialog();
					// A transport failure keeps the typed input, so the user can retry at once.
					ToastUtil.showToast(getActivity(), za.getString(R.string.login_failure));
				}
			});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
