/*
 * Builds suggestion rows from a cursor. newView inflates a think_item row, and bindView fills its
 * think_content text through convertToString, so a row always shows the same text that choosing it
 * produces.
 */
package com.valbevik.zaoedian.more.activity.search.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.valbevik.app.database.SearchDataBase;
import com.valbevik.zaoedian.more.R;

/**
 * 搜索框的联想列表, 数据为 SearchDataBase.queryCursor 查出的历史搜索词.
 */
public class SearchAdapter extends CursorAdapter {

	public SearchAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.think_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.think_content)).setText(convertToString(cursor));
	}

	/** 选中联想项时写入搜索框的文字 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// getColumnIndex returns -1 when the cursor lacks the _ORIGIN column, so the query feeding
		// this adapter must select that column.
		return cursor.getString(cursor.getColumnIndex(SearchDataBase._ORIGIN));
	}
}
