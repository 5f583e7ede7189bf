/*
 * Edits a numeric count shown in a ClickTextView. show copies that view's text into the field. The
 * minus and plus buttons change the parsed value by one, and minus never goes below 0. Sure writes
 * the field back to the ClickTextView, with empty text written as "0". Cancel discards the edit.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valbevik.widgets.ClickTextView;
import com.valbevik.zaoedian.more.R;

public class DigitInputDialog extends Dialog implements android.view.View.OnClickListener {
	private View dialogRootView;

	private EditText goodCounts;
	private ClickTextView mTextView;

	/**
	 * mTextView is set after the delegating constructor runs init, which is fine because only show
	 * and onClick read it. It must be non-null before show is called.
	 */
	public DigitInputDialog(Context context, ClickTextView mTextView) {
		this(context, R.style.transparentDialog);
		this.mTextView = mTextView;
	}

	public DigitInputDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		this.setCanceledOnTouchOutside(false);
		dialogRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_digit_input, null);
		goodCounts = (EditText) dialogRootView.findViewById(R.id.goodCounts);
		dialogRootView.findViewById(R.id.countEditCancle).setOnClickListener(this);
		dialogRootView.findViewById(R.id.countEditSure).setOnClickListener(this);
		dialogRootView.findViewById(R.id.countReduce).setOnClickListener(this);
		dialogRootView.findViewById(R.id.countAdd).setOnClickListener(this);
		setContentView(dialogRootView);
	}

	/**
	 * 对话框显示
	 */
	@Override
	public void show() {
		goodCounts.setText(mTextView.getText());
		// Places the cursor after the copied text.
		goodCounts.setSelection(goodCounts.length());
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countReduce:
			int count = getGoodCount();
			// Floors at zero: a count of 5 becomes 4, and a count of 0 stays 0.
			goodCounts.setText(count - 1 < 0 ? 0 + "" : count - 1 + "");
			break;
		case R.id.countAdd:
			count = getGoodCount();
			goodCounts.setText(count + 1 + "");
			break;
		case R.id.countEditCancle:
			this.dismiss();
			break;
		case R.id.countEditSure:
			String countStr = goodCounts.getText().toString();
			// Only empty text is replaced; any other text is written back as typed, without being
			// parsed.
			countStr = TextUtils.isEmpty(countStr) ? "0" : countStr;
			mTextView.setText(countStr);
			this.dismiss();
			break;
		default:

			break;
		}
	}

	// 获取商品数量
	private int getGoodCount() {
		// Any parse failure, such as empty, non-numeric or out-of-int-range text, yields 0.
		// Surrounding spaces are trimmed first.
		int count = 0;
		try {
			count = Integer.parseInt(goodCounts.getText().toString().trim());
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

}
