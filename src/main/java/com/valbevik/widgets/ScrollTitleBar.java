/*
 * Builds a horizontally scrolling row of equal-width titles from a Category list and tracks which
 * one is selected. initTitles fills titleContent, gives each item a click handler, passes every
 * item to the select interface as unselected, and then selects index 0. selectTitle hands the
 * previous item to lastViewSelect and the new one to currentViewSelect, then scrolls the chosen
 * title to the centre. The item width is fixed in the constructor from the screen width, and both
 * the titles and the titleBar view use it. A TitleClickListener must be set before any title is
 * clicked, because onClick calls it directly.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.beans.Category;
import com.valbevik.interfaces.OnScrollTitleSelectInterface;
import com.valbevik.zaoedian.more.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标题栏, 每个标题对应ViewPager的一页。标题下方是指示条titleBar。
 */
public class ScrollTitleBar extends HorizontalScrollView {
	private LinearLayout titleContent;
	private List<Category> categories = new ArrayList<Category>();
	private OnScrollTitleSelectInterface selectInterface;
	private TitleClickListener titleClickListener;
	private int itemWidth;
	/**
	 * -1 means no title is selected yet, so the first selectTitle(0) reports no previous item and
	 * is never skipped as a repeat.
	 */
	private int selectIndex = -1;

	public ScrollTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.scrolltitl);
		// itemCounts titles fit across the bar at once.
		int itemCounts = ta.getInt(R.styleable.scrolltitl_itemCounts, 4);
		ta.recycle();
		// The bar is as wide as the screen, so the item width is known before layout; callers
		// read it in onCreate.
		itemWidth = getResources().getDisplayMetrics().widthPixels / itemCounts;
		setHorizontalScrollBarEnabled(false);
		LayoutInflater.from(context).inflate(R.layout.scroll_title_bar_content, this);
		titleContent = (LinearLayout) findViewById(R.id.titleContent);
		// The titleBar indicator is exactly one title wide; e.g. a 1080-pixel screen with
		// itemCounts 4 gives 270 pixels each.
		findViewById(R.id.titleBar).getLayoutParams().width = itemWidth;
	}

	/**
	 * 纯文字标题, 回调收到的View是TextView
	 */
	public void setTitleView(List<Category> list, OnScrollTitleSelectInterface selectInterface) {
		initTitles(list, selectInterface, false);
	}

	/**
	 * 图标加文字标题(scroll_title_item), 回调收到整个item
	 */
	public void syTitleView(List<Category> list, OnScrollTitleSelectInterface selectInterface) {
		initTitles(list, selectInterface, true);
	}

	private void initTitles(List<Category> list, OnScrollTitleSelectInterface selectInterface, boolean withPic) {
		this.categories = list;
		this.selectInterface = selectInterface;
		titleContent.removeAllViews();
		// Reset so that selectTitle(0) below still runs when index 0 was selected for the previous
		// list.
		selectIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			View item;
			if (withPic) {
				item = LayoutInflater.from(getContext()).inflate(R.layout.scroll_title_item, titleContent, false);
				((TextView) item.findViewById(R.id.scroll_title)).setText(list.get(i).getCat_name());
			} else {
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(15);
				tv.setText(list.get(i).getCat_name());
				item = tv;
			}
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTitle(position);
					// The selection is updated before the listener runs, so the clicked title is
					// already highlighted when the listener is called.
					titleClickListener.titleOnClickListener(position);
				}
			});
			titleContent.addView(item, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			// Every new item starts in the unselected look; the selectTitle(0) after the loop then
			// marks the first one.
			selectInterface.lastViewSelect(item);
		}
		selectTitle(0);
	}

	/**
	 * 选中第position个标题, 并把它滚动到标题栏中间
	 */
	public void selectTitle(int position) {
		// Reselecting the current title does nothing, not even a scroll.
		if (position == selectIndex) {
			return;
		}
		if (selectIndex >= 0) {
			selectInterface.lastViewSelect(titleContent.getChildAt(selectIndex));
		}
		selectIndex = position;
		selectInterface.currentViewSelect(titleContent.getChildAt(position));
		// Moves the title's left edge (position * itemWidth) back by half of the remaining bar
		// width, which centres the title; e.g. bar 1080, itemWidth 270, position 5: 1350 - 405 =
		// 945. HorizontalScrollView keeps the result within its scroll range.
		smoothScrollTo(position * itemWidth - (getWidth() - itemWidth) / 2, 0);
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public int getTitleCounts() {
		return categories.size();
	}

	public Category getCategory(int position) {
		return categories.get(position);
	}

	public void setTitleClickListener(TitleClickListener titleClickListener) {
		this.titleClickListener = titleClickListener;
	}

	/**
	 * 标题点击回调, 参数为标题序号
	 */
	public interface TitleClickListener {
		void titleOnClickListener(int position);
	}
}
