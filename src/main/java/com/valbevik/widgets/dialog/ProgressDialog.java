/*
 * Shows a non-cancelable loading dialog with a rotating image and optional text. The animation is
 * restarted on each show, and the dialog dismisses itself whenever its window loses focus.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

public class ProgressDialog extends Dialog {
	private View contextView;
	private TextView content;
	private View progressImage;

	public ProgressDialog(Context context) {
		this(context, R.style.transparentDialog);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		contextView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		setContentView(contextView);
		progressImage = findViewById(R.id.dialog_iv_progress);
		content = (TextView) findViewById(R.id.dialog_tv_content);
		// Started here and again in show, so the image animates whenever the dialog becomes
		// visible.
		Animation imgAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_progress_anim);
		progressImage.startAnimation(imgAnim);
		content.setText("");
		setCancelable(false);
	}

	@Override
	public void show() {
		// A fresh animation on each show restarts the spin after a previous dismiss.
		Animation imgAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_progress_anim);
		progressImage.startAnimation(imgAnim);
		super.show();
	}

	/**
	 * Null or empty text hides the text view. setTitle only changes the text, so after
	 * setContent("") a later setTitle stays hidden.
	 */
	public void setContent(String text) {
		if (TextUtils.isEmpty(text)) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(text);
		}
	}

	@Override
	public void setTitle(CharSequence text) {
		content.setText(text);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any focus loss, such as another window coming on top, closes the dialog. A dialog shown
		// by BaseFragment can therefore vanish without closeProgressDialog being called.
		if (hasFocus == false) {
			dismiss();
		}
	}

}
