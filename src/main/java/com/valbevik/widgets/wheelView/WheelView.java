/*
 * A vertical picker that draws up to seven adapter labels around a highlighted middle row and
 * moves them by drag or fling. Motion is held as currentItem plus a pixel scrollingOffset:
 * doScroll adds to the offset and turns each full row of it into a change of currentItem, which
 * fires the changing listeners. When a drag ends or a fling's Scroller runs out, justify animates
 * the remaining offset to zero or to the nearer neighbouring row, and finishScrolling then clears
 * it. Row height is twice TEXT_SIZE, so changing TEXT_SIZE resizes the whole wheel.
 */
package com.valbevik.widgets.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.valbevik.zaoedian.more.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: 竖直显示数据源的几项, 中间一项为当前项. 手指拖动或甩动后停在某一项上.
 */
public class WheelView extends View {
	/** 字体大小(px), 由使用者按屏幕高度设置 */
	public int TEXT_SIZE = 24;
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	/** 内容相对当前项的像素偏移, 正数为向下 */
	private int scrollingOffset;
	private boolean isJustifying;
	/**
	 * The last Scroller y already applied; computeScroll passes only the difference to doScroll.
	 */
	private int lastScrollY;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the finger's move reversed, so negating it makes a downward drag a
				// positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int h = getItemHeight();
				// Fling positions are pixels counted from item 0. A non-cyclic wheel is bounded by
				// its first and last rows; a cyclic one gets symmetric bounds on both sides.
				int max = isCyclic ? 0x3fffffff : (adapter.getItemsCount() - 1) * h;
				int min = isCyclic ? -max : 0;
				// Starts at the current item's pixel position minus the offset, since a positive
				// offset means the content has moved down, toward earlier items.
				lastScrollY = currentItem * h - scrollingOffset;
				isJustifying = false;
				scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, min, max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项, 有变化时通知改变监听器 */
	public void setCurrentItem(int index) {
		// On a non-cyclic wheel, an index out of range or an empty adapter is ignored; on a cyclic
		// wheel, indexes wrap, e.g. -1 with 12 items becomes 11.
		index = wrap(index);
		if (index < 0 || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 循环时回绕索引, 否则超出范围返回 -1 */
	private int wrap(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (isCyclic) {
			// The second modulo makes negative results positive; e.g. -13 with 12 items: -1 + 12 =
			// 11.
			return (index % count + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * getItemHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - h / 2, getWidth(), centerY + h / 2);
		centerDrawable.draw(canvas);
		if (wrap(currentItem) < 0) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		// 文字基线相对行中心的偏移
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// One extra row on each side of the visible half, so rows sliding in at the edges are
		// drawn while scrolling.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = wrap(currentItem + i);
			if (index < 0) {
				continue;
			}
			int y = centerY + i * h + scrollingOffset;
			paint.setColor(Math.abs(y - centerY) < h / 2 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2, y + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Only when nothing is animating; a fling started by this gesture is settled later in
		// computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(lastScrollY - y);
			lastScrollY = y;
			if (!scroller.isFinished()) {
				invalidate();
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	/** 移动内容, 每滚过一行换一次当前项 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int h = getItemHeight();
		// Integer division truncates toward zero, so only whole rows change the item; e.g. h 48,
		// offset 100: count 2, the item moves back 2 and the offset keeps 4.
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int items = adapter.getItemsCount();
		if (isCyclic) {
			pos = wrap(pos);
		} else if (pos < 0) {
			// At either end the item stops, and only the rows actually passed are taken off the
			// offset, so the rest stays as overscroll.
			count = currentItem;
			pos = 0;
		} else if (pos >= items) {
			count = currentItem - items + 1;
			pos = items - 1;
		}
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * h;
		invalidate();
	}

	/** 停在最近的一项上 */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		int target = 0;
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		// Moves to the neighbouring row only when the offset is more than half a row but less than
		// a full one, and on a non-cyclic wheel only if that neighbour exists; e.g. with h 48,
		// offset 30 targets 48 and offset 20 targets 0.
		if ((isCyclic || canMove) && Math.abs(offset) > h / 2 && Math.abs(offset) < h) {
			target = offset > 0 ? h : -h;
		}
		if (offset == target) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		// Scrolls from 0 by offset - target; computeScroll applies each step as lastScrollY - y,
		// which brings the offset down to the target.
		scroller.startScroll(0, 0, 0, offset - target, 300);
		invalidate();
	}

	private void finishScrolling() {
		isJustifying = false;
		scrollingOffset = 0;
		invalidate();
	}
}
