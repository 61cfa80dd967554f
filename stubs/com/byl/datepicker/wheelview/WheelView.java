/*
 * Small working replacement of the wheel picker WheelView: a vertical wheel that shows the
 * adapter's strings (the current one in the middle band, its neighbours above and below), lets
 * the user drag it item by item or tap an item to move to it, and reports the item it rests on
 * through getCurrentItem(). Scroll listeners hear when a drag starts and when the wheel settles.
 */
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.byl.datepicker.wheelview.adapter.StringWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private StringWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final int itemHeight;
	private final int touchSlop;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	/** Pixels the wheel is dragged away from resting on currentItem (positive = pulled down). */
	private float offset;
	private float downY;
	private float lastY;
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize * 1.2f);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	public void setViewAdapter(StringWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves the wheel to index (wrapped round when cyclic, otherwise kept within the items). */
	public void setCurrentItem(int index) {
		// Out-of-range indexes on a non-cyclic wheel are clamped here. The wheel library's
		// setCurrentItem leaves the wheel unchanged for them.
		int count = itemCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = 0;
		for (int i = 0; i < itemCount(); i++) {
			wanted = Math.max(wanted, (int) Math.ceil(currentPaint.measureText(adapter.getItemText(i))));
		}
		wanted += getPaddingLeft() + getPaddingRight() + itemHeight;
		int width = resolveSize(Math.max(wanted, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(visibleItems * itemHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = itemCount();
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			Paint paint = (i == 0) ? currentPaint : textPaint;
			float rowCenter = centerY + i * itemHeight + offset;
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(adapter.getItemText(index), centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			if (dragging) {
				dragBy(event.getY() - lastY);
				lastY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The wheel snaps at once, with no fling or settle animation, and onScrollingFinished
			// fires immediately on release. The library wheel fires it only after its scroll
			// animation ends.
			if (dragging) {
				// settle on the item nearest the middle band
				dragBy(0);
				offset = 0;
				dragging = false;
				invalidate();
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			} else {
				// a tap moves the tapped row into the middle band
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (rows != 0) {
					setCurrentItem(currentItem + rows);
				}
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			offset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** Moves the wheel by dy pixels, stepping currentItem each time a row crosses the middle. */
	private void dragBy(float dy) {
		int count = itemCount();
		offset += dy;
		while (offset > itemHeight / 2f) {
			// pulled down: the item above comes to the middle
			if (!cyclic && currentItem == 0) {
				offset = Math.min(offset, itemHeight / 2f);
				break;
			}
			currentItem = (currentItem - 1 + count) % count;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f) {
			// pushed up: the item below comes to the middle
			if (!cyclic && currentItem == count - 1) {
				offset = Math.max(offset, -itemHeight / 2f);
				break;
			}
			currentItem = (currentItem + 1) % count;
			offset += itemHeight;
		}
	}
}
