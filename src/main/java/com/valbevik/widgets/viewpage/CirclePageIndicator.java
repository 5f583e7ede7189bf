/*
 * Draws one outlined circle per ViewPager page in a centred row, plus a filled circle that slides
 * between them as the pager scrolls. setViewPager must be called before the view is measured or
 * drawn, because both read the page count from the pager's adapter. It also makes this view the
 * pager's page change listener, replacing any listener set before. onPageScrolled supplies the
 * page and fraction that place the fill circle; onPageSelected moves it only when no scroll is
 * under way.
 */
package com.valbevik.widgets.viewpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valbevik.zaoedian.more.R;

/**
 * 圆点指示器: 每页一个空心圆, 当前页画实心圆, 横排居中
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private float mRadius;
	private float mSpacing;
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mPageOffset;
	private int mScrollState;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(res.getColor(R.color.default_circle_indicator_stroke_color));
		mPaintStroke.setStrokeWidth(res.getDimension(R.dimen.default_circle_indicator_stroke_width));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(res.getColor(R.color.default_circle_indicator_fill_color));
		mRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
		mSpacing = res.getDimension(R.dimen.default_circle_indicator_spacing);
	}

	private int getCount() {
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float y = getPaddingTop() + mRadius;
		// Distance between the centres of two neighbouring circles.
		float step = mRadius * 2 + mSpacing;
		float x = getPaddingLeft() + mRadius
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - (count * step - mSpacing)) / 2;
		// A stroke is drawn centred on the circle's path, so shrinking the radius by half the
		// stroke width keeps the outline inside mRadius.
		float strokeRadius = mRadius - mPaintStroke.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, y, strokeRadius, mPaintStroke);
		}
		// Page plus offset interpolates the position; e.g. page 1 with offset 0.5 puts the fill
		// halfway between the second and third circles.
		canvas.drawCircle(x + (mCurrentPage + mPageOffset) * step, y, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The +1 covers truncation of the float sizes; e.g. radius 4, spacing 6, 3 pages: 24 + 12
		// = 36, so 37.
		int longSize = (int) (count * 2 * mRadius + Math.max(count - 1, 0) * mSpacing) + 1;
		int shortSize = (int) (2 * mRadius) + 1;
		setMeasuredDimension(
				resolveSize(longSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(shortSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	// Nothing calls the other PageIndicator methods.
	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
	}

	@Override
	public void setCurrentItem(int item) {
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	}

	@Override
	public void notifyDataSetChanged() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// While dragging, onPageScrolled keeps the fill circle in place.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
	}
}
