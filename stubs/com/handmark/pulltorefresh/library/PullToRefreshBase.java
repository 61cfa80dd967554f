/*
 * Small working replacement of the pull-to-refresh widget base (PullToRefreshBase): a vertical
 * layout that wraps a scrollable view (getRefreshableView()). Dragging down while the wrapped
 * view is at its top, or up while it is at its bottom, shows a hint above / below it; letting go
 * after a long enough drag shows "refreshing" and calls the listener's onPullDownToRefresh /
 * onPullUpToRefresh. onRefreshComplete() hides the hint and allows the next pull. Inflatable from
 * XML (constructor (Context, AttributeSet)).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int pullThreshold;

	private OnRefreshListener2<T> onRefreshListener;
	private float downY;
	private int pulling = NONE;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());

		header = hintView(context);
		footer = hintView(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the wrapped view; attrs are the wrapper's own XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView hintView(Context context) {
		TextView hint = new TextView(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		hint.setPadding(pad, pad, pad, pad);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(Color.GRAY);
		hint.setVisibility(GONE);
		return hint;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	/** Ends the current refresh: hides the hint and lets the next pull start a new one. */
	public final void onRefreshComplete() {
		refreshing = false;
		pulling = NONE;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPull(event.getY() - downY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached only when the wrapped view does not take the touch
			downY = event.getY();
			pulling = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE && !startPull(dy)) {
				return true;
			}
			showPullHint(dy);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling != NONE) {
				release(dy);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pulling != NONE && !refreshing) {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	/** Starts a pull when the drag goes beyond the wrapped view's top or bottom. */
	private boolean startPull(float dy) {
		// Pulls start in both directions here once a listener is set. The real PullToRefreshBase
		// only allows pull-down unless its mode (ptrMode) is set to both.
		if (refreshing || onRefreshListener == null) {
			return false;
		}
		if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
			pulling = PULL_DOWN;
		} else if (dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
			pulling = PULL_UP;
		} else {
			return false;
		}
		showPullHint(dy);
		return true;
	}

	private void showPullHint(float dy) {
		boolean enough = Math.abs(dy) >= pullThreshold;
		if (pulling == PULL_DOWN) {
			header.setText(enough ? "松开刷新" : "下拉刷新");
			header.setVisibility(VISIBLE);
		} else if (pulling == PULL_UP) {
			footer.setText(enough ? "松开加载更多" : "上拉加载更多");
			footer.setVisibility(VISIBLE);
		}
	}

	private void release(float dy) {
		int direction = pulling;
		boolean enough = direction == PULL_DOWN ? dy >= pullThreshold : -dy >= pullThreshold;
		if (!enough || onRefreshListener == null) {
			onRefreshComplete();
			return;
		}
		refreshing = true;
		if (direction == PULL_DOWN) {
			header.setText("正在刷新...");
			onRefreshListener.onPullDownToRefresh(this);
		} else {
			footer.setText("正在加载...");
			onRefreshListener.onPullUpToRefresh(this);
		}
	}
}
