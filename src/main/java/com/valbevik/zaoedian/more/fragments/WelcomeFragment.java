/*
 * Shows one welcome page whose image drawable comes from the fragment arguments, with a start
 * button shown only when isStartApp is set. The two-argument constructor puts both values into the
 * arguments Bundle, and onCreateView reads them back before building the view. Tapping the button
 * saves a welcome count through SpUtil and opens one of three activities. The choice depends on
 * za.isLogin() and on whether a city, a province and shops are stored, and the hosting activity is
 * finished after the choice.
 */
package com.valbevik.zaoedian.more.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbevik.utils.ConstsUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;

/**
 * The constructor keeps its arguments in a Bundle, so a page that the system builds again with the
 * empty constructor gets them back.
 */
public class WelcomeFragment extends BaseFragment {
	private int srcId;
	private boolean isStartApp;

	public WelcomeFragment() {
	}

	public WelcomeFragment(int srcId, boolean isStartApp) {
		super();
		Bundle args = new Bundle();
		args.putInt("srcId", srcId);
		args.putBoolean("isStartApp", isStartApp);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both values are read from the arguments each time the view is built, not from the
		// constructor parameters.
		srcId = getArguments().getInt("srcId");
		isStartApp = getArguments().getBoolean("isStartApp");
		View view = inflater.inflate(R.layout.fr_welcome, null);
		ImageView image = (ImageView) view.findViewById(R.id.fm_w_ic);
		image.setImageResource(srcId);
		View startApp = view.findViewById(R.id.welcome_start_app);
		// Pages without the flag use GONE, so the hidden button takes no layout space.
		if (isStartApp) {
			startApp.setVisibility(View.VISIBLE);
			startApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SpUtil spUtil = new SpUtil(getActivity());
					// The stored count is ConstsUtil's WelcomNum and is written before any
					// navigation starts.
					spUtil.saveWelcomeNum(ConstsUtil.getInstance().WelcomNum);
					if (za.isLogin()) {
						// All three stored values must be non-null to go straight to
						// IndexActivity, after the shops value is handed to za. If any one is
						// null, OrientationActivity opens instead.
						if (spUtil.getCity() != null
								&& spUtil.getProvince() != null
								&& spUtil.getShops() != null) {
							za.saveShopsBean(spUtil.getShops());
							getActivity().startActivity(
									new Intent(getActivity(),
											IndexActivity.class));
						} else {
							Intent intent = new Intent(getActivity(),
									OrientationActivity.class);
							getActivity().startActivity(intent);
						}
					} else {
						getActivity().startActivity(
								new Intent(getActivity(),
										LoginRegisterActivity.class));
					}
					// Runs after each of the three branches, so the welcome screen closes
					// whichever activity was started.
					finishActivity();
				}
			});
		} else {
			startApp.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void closeList() {
	}

	@Override
	public void currentFragmentFocus(int selectPosition, int lastPosition) {
	}
}
