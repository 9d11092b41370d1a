// Stand-in for the pull-to-refresh library's base container (com.handmark.pulltorefresh.library):
// holds a refreshable view made in code; pulling it down at its top, or up at its end, calls the
// refresh listener as the Mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** PULL_FROM_START: pull down only; BOTH: pull down and pull up. */
	public enum Mode {
		/**
		 * Only two modes here; the library also has DISABLED, PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, BOTH
	}

	/** Hears a pull down. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Hears a pull down and, in Mode.BOTH, a pull up. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;// set once the header, view and footer are in
	private final TextView headerTxt, footerTxt;
	/**
	 * Starts as BOTH; the library defaults to PULL_FROM_START.
	 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;
	private float downY;
	private final int touchSlop, pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		headerTxt = hintView(context);
		footerTxt = hintView(context);
		T view = createRefreshableView(context, attrs);
		addView(headerTxt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerTxt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView hintView(Context context) {
		TextView txt = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		txt.setPadding(pad, pad, pad, pad);
		txt.setGravity(Gravity.CENTER);
		txt.setVisibility(GONE);
		return txt;
	}

	/** Children given in the layout go into the refreshable view (a ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView == null)
			super.addView(child, index, params);
		else
			((ViewGroup) refreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener2 = l;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerTxt.setVisibility(GONE);
		footerTxt.setVisibility(GONE);
	}

	/** dy > 0 pulls down (view at its top), dy < 0 pulls up (view at its end, Mode.BOTH). */
	private boolean canPull(float dy) {
		if (refreshing)
			return false;
		if (dy > 0)
			return (listener != null || listener2 != null) && !refreshableView.canScrollVertically(-1);
		return dy < 0 && mode == Mode.BOTH && listener2 != null && !refreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return Math.abs(dy) > touchSlop && canPull(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (canPull(dy)) {
				TextView hint = dy > 0 ? headerTxt : footerTxt;
				boolean far = Math.abs(dy) > pullDistance;
				// The hint is plain text with no arrow, spinner or sliding header.
				hint.setText(far ? "松开刷新" : dy > 0 ? "下拉刷新" : "上拉加载");
				hint.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(dy) > pullDistance && canPull(dy)) {
				startRefresh(dy > 0);
				return true;
			}
			// fall through: a short pull springs back
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing)
				onRefreshComplete();
			return true;
		}
		return true;
	}

	private void startRefresh(boolean down) {
		refreshing = true;
		(down ? footerTxt : headerTxt).setVisibility(GONE);
		TextView hint = down ? headerTxt : footerTxt;
		hint.setText(down ? "正在刷新..." : "正在加载...");
		hint.setVisibility(VISIBLE);
		// OnRefreshListener hears only pulls down here; the library calls it for a pull up too.
		if (down && listener != null)
			listener.onRefresh(this);
		if (listener2 != null) {
			if (down)
				listener2.onPullDownToRefresh(this);
			else
				listener2.onPullUpToRefresh(this);
		}
	}
}
