/*
 * Shows a confirmation dialog with cancel and sure buttons and a settable title. Cancel only
 * dismisses. Sure calls the registered DeleteInterface once, clears it, then dismisses.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

public class DeleteTipDialog extends Dialog implements android.view.View.OnClickListener {
	private View dialogRootView;
	private DeleteInterface mInterface;
	private TextView title;

	public DeleteTipDialog(Context context) {
		// Uses the transparent dialog theme by default.
		this(context, R.style.transparentDialog);
	}

	public DeleteTipDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	/**
	 * Safe to call right after construction, because init has already located the title view.
	 */
	public void setTitle(String titlestr) {
		title.setText(titlestr);
	}

	private void init() {
		// A tap outside does not close it; the buttons are the intended way out.
		this.setCanceledOnTouchOutside(false);
		dialogRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete, null);
		dialogRootView.findViewById(R.id.Cancle).setOnClickListener(this);
		dialogRootView.findViewById(R.id.Sure).setOnClickListener(this);
		title = (TextView) dialogRootView.findViewById(R.id.title);
		setContentView(dialogRootView);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Cancle:
			this.dismiss();
			break;
		case R.id.Sure:
			if (mInterface != null) {
				mInterface.sure();
				// Cleared after one call, so a later confirm does nothing until setDeleteInterface
				// is called again.
				mInterface = null;
			}
			this.dismiss();
			break;

		default:
			break;
		}
	}

	public void setDeleteInterface(DeleteInterface mInterface) {
		this.mInterface = mInterface;
	}

	public interface DeleteInterface {
		void sure();
	}

}
