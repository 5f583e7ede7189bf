/*
 * Edits a string for one list item. On sure, it passes the item position, read from the mark
 * view's tag, and the new text to a ListItemChangeInterface, then dismisses. Cancel discards the
 * edit. setMarkText pre-fills the field.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.interfaces.ListItemChangeInterface;
import com.valbevik.widgets.TextItemView;
import com.valbevik.zaoedian.more.R;

public class StringInputDialog extends Dialog implements android.view.View.OnClickListener {
	private View dialogRootView;
	private ListItemChangeInterface mInterface;
	private EditText markInfo;
	private TextItemView mark;
	private String titlestr;

	public StringInputDialog(Context context, TextItemView mark, String title) {
		this(context, R.style.transparentDialog, mark, title);
	}

	// mark : 传入改变文字的控件,给接口传值需要携带其中的位置信息；
	public StringInputDialog(Context context, int theme, TextItemView mark, String title) {
		super(context, theme);
		this.mark = mark;
		// Stored before init, because init writes it into the title view.
		titlestr = title;
		init();
	}

	public void setTextChangedInterface(ListItemChangeInterface mInterface) {
		this.mInterface = mInterface;
	}

	private void init() {
		this.setCanceledOnTouchOutside(false);
		dialogRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_str_input, null);
		dialogRootView.findViewById(R.id.addMarkCancle).setOnClickListener(this);
		dialogRootView.findViewById(R.id.addMarkSure).setOnClickListener(this);
		markInfo = (EditText) dialogRootView.findViewById(R.id.markInfoEdit);
		TextView title = (TextView) dialogRootView.findViewById(R.id.title);
		title.setText(titlestr);
		setContentView(dialogRootView);
	}

	public void setMarkText(String text) {
		markInfo.setText(text);
		// Places the cursor after the pre-filled text.
		markInfo.setSelection(markInfo.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addMarkCancle:
			this.dismiss();
			break;
		case R.id.addMarkSure:
			// With a null mark, sure only dismisses and no callback is made.
			if (mark != null) {
				String markInfoStr = markInfo.getText().toString();

				// mark's tag must be an Integer or a numeric string; otherwise parseInt throws
				// NumberFormatException.
				if (mInterface != null)// 改变指定mark及其值；
					mInterface.change(Integer.parseInt(mark.getTag().toString()), markInfoStr);
			}
			this.dismiss();
			break;
		default:

			break;
		}
	}
}
