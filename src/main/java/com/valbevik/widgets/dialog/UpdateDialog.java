/*
 * Shows an update prompt: a non-cancelable dialog with title, message, two buttons, and a progress
 * bar with a text label. It contains no flow of its own. Callers set button labels and listeners
 * and drive the progress through the getter and setters. Only those listeners can close it.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

public class UpdateDialog extends Dialog {
	private View contextView;
	private Button leftBtn;
	private Button rightbtn;
	private TextView title;
	private TextView message;
	private ProgressBar progressBar;
	private TextView progressbar_text;

	public UpdateDialog(Context context) {
		this(context, R.style.transparentDialog);
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		contextView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		// The left button uses the addMarkCancle id and the right button uses addMarkSure.
		leftBtn = (Button) contextView.findViewById(R.id.addMarkCancle);
		rightbtn = (Button) contextView.findViewById(R.id.addMarkSure);

		title = (TextView) contextView.findViewById(R.id.title);
		message = (TextView) contextView.findViewById(R.id.message);
		progressBar = (ProgressBar) contextView.findViewById(R.id.progressBar1);
		progressbar_text = (TextView) contextView.findViewById(R.id.progressbar_text);

		setContentView(contextView);
		// The back key does not close it, so a button listener must call dismiss.
		setCancelable(false);
	}

	public void setLeftButton(String text, View.OnClickListener onclick) {
		leftBtn.setText(text);
		// Replaces any earlier listener; with no listener set, the button does nothing.
		leftBtn.setOnClickListener(onclick);
	}

	public void setRightButton(String text, View.OnClickListener onclick) {
		rightbtn.setText(text);
		rightbtn.setOnClickListener(onclick);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public View getLeftButton() {
		return leftBtn;
	}

	public View getRightButton() {
		return rightbtn;
	}

	/**
	 * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
	 * into the layout's title view.
	 */
	public void setTitle(String s) {
		title.setText(s);
	}

	public void setMessage(String s) {
		message.setText(s);
	}

	public void setProgressbar_text(String s) {
		progressbar_text.setText(s);
	}
}
