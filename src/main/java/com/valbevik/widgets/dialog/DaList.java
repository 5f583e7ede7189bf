/*
 * Shows a generic list dialog, centred at 60% of screen width, with each item's toString as its
 * row text. Tapping a row passes that element to the subclass's setOnItem and then dismisses the
 * dialog. The same list object is given to the adapter and read by the click listener, and
 * setListDate changes it and notifies the adapter.
 */
package com.valbevik.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.utils.PhoneUtil;
import com.valbevik.widgets.viewHolder.CommonAdapter;
import com.valbevik.widgets.viewHolder.ViewHolder;
import com.valbevik.zaoedian.more.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DaList<T> extends Dialog {
	/**
	 * This list object is handed to the adapter and indexed by the click listener, so it is never
	 * replaced, only cleared and refilled.
	 */
	private List<T> list = new ArrayList<T>();
	private Context mContext;
	private View rootView;
	private ListView listview;
	private TimeAp adapter;

	public DaList(Context c) {
		super(c, R.style.BottomViewTheme_Defalut);
		mContext = c;
		// initView must come first because initPop sets rootView as the content view.
		initView();
		initPop();
	}

	public int getSize() {
		return list.size();
	}

	/**
	 * With isClear false the new items are appended to the current ones. The parameter is a raw
	 * List whose elements are taken as T, and a null list throws from addAll.
	 */
	public void setListDate(boolean isClear, List mlist) {
		if (isClear) {
			list.clear();
		}
		list.addAll(mlist);
		adapter.notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	private void initPop() {
		this.setContentView(rootView);
		this.setCanceledOnTouchOutside(true);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// For example, a phone width of 1080 px gives a dialog width of (int)(1080 × 0.6) = 648
		// px.
		lp.width = (int) (PhoneUtil.getInstance().getPhoneWidth(mContext) * 0.6f);
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
	}

	private void initView() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
		listview = (ListView) rootView.findViewById(R.id.listView);
		adapter = new TimeAp(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The callback runs before dismiss, so setOnItem still sees the dialog showing.
				setOnItem(list.get(position));
				DaList.this.dismiss();
			}
		});
	}

	public abstract void setOnItem(T bean);

	class TimeAp extends CommonAdapter<T> {

		public TimeAp(Context context, List<T> mDatas) {
			super(context, mDatas, R.layout.list_item);

		}

		@Override
		public void convert(ViewHolder viewHolder, int position, T bean) {
			// The row layout's root view must be a TextView, or this cast fails.
			TextView tv = (TextView) viewHolder.getConvertView();
			tv.setText(bean.toString());
		}
	}
}
