/*
 * Places the menu and content children at the left edge and opens the menu by shifting the content
 * right by up to the menu width through translation, never through layout positions. toggle
 * animates mPercentOpen between 0 and 1, and on every frame applyOpen sets both children's
 * translation and the menu's visibility. drawChild then applies the transformer and a darkening
 * overlay to the menu. setContent has to be called before setMenu, and both before measuring,
 * because applyOpen, onMeasure and onLayout use both children. While the menu is open, a tap on
 * the visible content closes it.
 */
package com.valbevik.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：菜单视图(behind)在左侧下层，内容视图(above)在上，toggle()把内容滑开或滑回。
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * 变换菜单画布，percentOpen为打开程度(0~1)
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View mBehind;
	private View mAbove;

	/** 菜单打开后内容露出的宽度 */
	private int mBehindOffset;
	/** 菜单随内容移动的比例，0为不动 */
	private float mBehindScrollScale;
	private float mFadeDegree;
	private CanvasTransformer mTransformer;

	/**
	 * The target state: it flips as soon as toggle is called, while mPercentOpen catches up over
	 * the animation.
	 */
	private boolean mOpen;
	/**
	 * The current open fraction from 0 to 1; translation, visibility and the fade overlay are all
	 * derived from it.
	 */
	private float mPercentOpen;
	/**
	 * Kept so that a new toggle can cancel a running animation before starting its own.
	 */
	private ValueAnimator mAnimator;
	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置内容视图
	 */
	public void setContent(View view) {
		mAbove = view;
		// Added last, while setMenu inserts the menu at index 0, so the content draws on top
		// whichever setter runs first.
		addView(mAbove);
	}

	/**
	 * 设置菜单视图
	 */
	public void setMenu(View view) {
		mBehind = view;
		// The menu is drawn under the content.
		addView(mBehind, 0);
		// applyOpen reads mAbove, so the content must already be set when the menu is added.
		applyOpen();
	}

	/**
	 * 只有 0（菜单在左侧）
	 */
	public void setMode(int mode) {
	}

	/**
	 * 不做拖动，打开时点击内容关闭菜单
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	/**
	 * 总是开启
	 */
	public void setSlidingEnabled(boolean enabled) {
	}

	public void setBehindOffsetRes(int resId) {
		// The offset is converted to whole pixels, and a new layout is requested because onMeasure
		// uses it to size the menu.
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * 不画阴影
	 */
	public void setShadowWidthRes(int resId) {
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOpen();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
		invalidate();
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		mOpen = !mOpen;
		// Cancelling stops the old animator's listener from also writing mPercentOpen, so two
		// animations never compete.
		if (mAnimator != null)
			mAnimator.cancel();
		// The animation starts from the current fraction rather than from 0 or 1, so reversing
		// midway is smooth. For example, a toggle at 0.4 while opening animates from 0.4 back to
		// 0.
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, mOpen ? 1f : 0f);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPercentOpen = (Float) animation.getAnimatedValue();
				applyOpen();
			}
		});
		mAnimator.start();
	}

	private int getBehindWidth() {
		// The menu width is the view width minus the content strip left visible. For example, a
		// width of 1080 with an offset of 200 gives 880; the result is clamped to 0 if the offset
		// exceeds the width.
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	/**
	 * Moves the content by the open fraction of the menu width, and the menu by its scroll scale.
	 */
	private void applyOpen() {
		int width = getBehindWidth();
		// Example with width 880 and scale 0.25: closed, the content sits at 0 and the menu at
		// -220; half open, the content is at 440 and the menu at -110; fully open, the content is
		// at 880 and the menu at 0.
		mAbove.setTranslationX(width * mPercentOpen);
		mBehind.setTranslationX(-width * (1 - mPercentOpen) * mBehindScrollScale);
		// A closed menu is hidden, so it takes no touches through the content.
		mBehind.setVisibility(mPercentOpen > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
		// the view takes all the space its parent offers.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(width - mBehindOffset, 0),
				MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		// Both children are laid out from the left edge; only translation moves them sideways.
		mAbove.layout(0, 0, r - l, height);
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), height);
		// Translation depends on the width, so it is recomputed whenever the bounds change.
		if (changed)
			applyOpen();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mBehind)
			return super.drawChild(canvas, child, drawingTime);
		canvas.save();
		// The transformer is called on every menu draw without a null check, so
		// setBehindCanvasTransformer must be called before the menu first draws.
		mTransformer.transformCanvas(canvas, mPercentOpen);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// The menu is darkened by fadeDegree while closed and clears as it opens.
		mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mPercentOpen)), 0, 0, 0));
		// Fade example with degree 0.35: closed gives alpha (int)(255·0.35) = 89, half open gives
		// 44, fully open gives 0. The overlay starts at the menu's translated left, so it covers
		// the menu where it is drawn, not where it is laid out.
		float left = child.getLeft() + child.getTranslationX();
		canvas.drawRect(left, 0, left + child.getWidth(), getHeight(), mFadePaint);
		return more;
	}

	/**
	 * 菜单打开时，点击内容区域关闭菜单
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only while open and only for touches on the content; touches on the exposed
		// menu still reach the menu's own children.
		return mOpen && isOnAbove(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mOpen || !isOnAbove(ev))
			return false;
		// Claiming the whole gesture by returning true ensures ACTION_UP arrives, and the menu
		// closes only when the finger lifts.
		if (ev.getAction() == MotionEvent.ACTION_UP)
			toggle();
		return true;
	}

	private boolean isOnAbove(MotionEvent ev) {
		// Converts the touch into the content's shifted frame. For example, with the content
		// shifted by 880 on a 1080-wide view, x = 900 gives 20 (on the content), while x = 500
		// gives -380 (on the menu).
		float x = ev.getX() - mAbove.getLeft() - mAbove.getTranslationX();
		return x >= 0 && x < mAbove.getWidth();
	}
}
