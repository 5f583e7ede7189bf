/*
 * ListView with a pull-down header that starts onRefresh, and a footer that starts onLoadMore when
 * it is pulled up past a threshold or clicked. onTouchEvent turns vertical drag into header height
 * or footer bottom margin, damped by OFFSET_RADIO. On release it decides whether to start either
 * one, and resetHeaderHeight or resetFooterHeight animates back with one shared Scroller;
 * computeScroll picks its target from mScrollBackHeader. The caller ends each operation with
 * stopRefresh or stopLoadMore, and setLoadFinish blocks further loading until setLoadReset or
 * startLoad. A listener must be set before either action can fire.
 */
package com.valbevik.widgets.xList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。头部占一行, 所以点击位置要减1。
 */
public class XListView extends ListView {
	private static final int SCROLL_DURATION = 400;
	// Pulling the footer up by more than this many pixels loads more on release.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Drag distance is divided by this, so the header grows 1.8 times slower than the finger
	 * moves; e.g. 90 pixels of drag adds 50.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks that no touch is being tracked; onTouchEvent then takes the current y as the
	 * starting point.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running Scroller drives the header height or the footer
	 * margin.
	 */
	private boolean mScrollBackHeader;
	private IXListViewListener mListViewListener;

	// 头部: mHeaderView's height is the pulled-down part, its content keeps a fixed height.
	private View mHeaderView;
	private ImageView mHeaderArrow;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Height of the header content, read after the first layout and 0 until then; a header pulled
	 * taller than this is ready to refresh.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部: the content's bottom margin is the pulled-up part.
	private View mFooterContent;
	private ImageView mFooterLoad;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mLoadFinish;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The list measures its rows unbounded, so the visible height is set on an inner child.
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		final View headerContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		headerContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mHeaderHeight = headerContent.getHeight();
				// Read once, then removed, so the height is not read again on every layout pass.
				headerContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterLoad = (ImageView) footer.findViewById(R.id.iv_load);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
		// The footer stays hidden until setFooterView(true).
		setFooterView(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 显示或隐藏底部
	 */
	public void setFooterView(boolean show) {
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 底部显示"已全部加载", 直到setLoadReset或startLoad
	 */
	public void setLoadFinish() {
		mLoadFinish = true;
		setFooterLoading(false);
		mFooterHint.setText(R.string.xlistview_footer_hint_finish);
	}

	public void setLoadReset() {
		mLoadFinish = false;
		setFooterLoading(false);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 重新开始加载第一页前调用: 清除加载中和已全部加载的状态
	 */
	public void startLoad() {
		mPullLoading = false;
		setLoadReset();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The header's time text shows when the last refresh ended, as hours and minutes.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
			setHeaderState(false);
			// mPullRefreshing is already false at this point, so this animates the header down to
			// 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// A finished state set during the load is kept; otherwise the footer goes back to its
			// normal hint.
			if (!mLoadFinish) {
				setLoadReset();
			}
		}
	}

	private void startLoadMore() {
		// Returns when loading is disabled, everything is loaded or a load is running, so a click
		// or release during a load does not call onLoadMore a second time.
		if (!mEnablePullLoad || mLoadFinish || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mListViewListener.onLoadMore();
	}

	private void setFooterLoading(boolean loading) {
		if (loading) {
			mFooterLoad.setVisibility(View.VISIBLE);
			mFooterLoad.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loadmore));
		} else {
			mFooterLoad.clearAnimation();
			mFooterLoad.setVisibility(View.GONE);
		}
	}

	/**
	 * @param ready true when released now would refresh
	 */
	private void setHeaderState(boolean ready) {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getVisibleHeight() > mHeaderHeight);
		}
		// Keeps the header row at the top of the list while it grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// While refreshing the header goes back to its full height, otherwise it hides.
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		// Nothing to animate when the header is hidden, or when it is refreshing and no taller
		// than its full height; e.g. refreshing at 150 with full height 100 slides back to 100.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
		mFooterContent.requestLayout();
	}

	private void updateFooterHeight(float delta) {
		setFooterMargin(getFooterMargin() + (int) delta);
		// The hint changes only while a load could still start.
		if (mEnablePullLoad && !mLoadFinish && !mPullLoading) {
			mFooterHint.setText(getFooterMargin() > PULL_LOAD_MORE_DELTA
					? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the list is at its top and the header is already open
			// or the finger moves down; otherwise the footer takes it at the bottom when it is
			// open or the finger moves up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Negated so that an upward drag, which has a negative deltaY, widens the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Up, cancel and any other action end the drag.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the finger is released with the header taller than
				// its content; resetHeaderHeight then holds the header at full height while
				// refreshing.
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderArrow.setVisibility(View.GONE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mListViewListener.onRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// E.g. a 60-pixel margin is over 50 and starts a load; a 40-pixel margin only
				// springs back.
				if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// super still gets every event, so normal list scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			// Keeps redrawing, so computeScroll runs again until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
