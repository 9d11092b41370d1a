// Stand-in for com.fortysevendeg.swipelistview.SwipeListView: a ListView whose rows slide their
// front view left to show the back view under it. A row layout holds a view with id "back" and,
// drawn over it, a view with id "front" (e.g. both in one FrameLayout).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private final Set<Integer> opened = new HashSet<Integer>();// positions of open rows
	private final int frontId, backId, touchSlop;
	private float offsetLeft;// where an open front view's left edge stops
	private ListAdapter adapter;
	private View swipeRow;// row under the finger
	private int swipePos;
	private float downX, downY;
	private boolean swiping, wasOpen;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeOpenedItems();
			listener.onListChanged();
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Front and back views are found by the fixed ids front and back; the library reads them
		// from its swipeFrontView and swipeBackView attributes.
		frontId = getResources().getIdentifier("front", "id", context.getPackageName());
		backId = getResources().getIdentifier("back", "id", context.getPackageName());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1)
					listener.onLastListItem();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener l) {
		listener = l;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		closeOpenedItems();
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		super.setAdapter(adapter);
	}

	/**
	 * Snaps rows shut at once, where the library animates them closed.
	 */
	public void closeOpenedItems() {
		for (int pos : new ArrayList<Integer>(opened)) {
			View row = getChildAt(pos + getHeaderViewsCount() - getFirstVisiblePosition());
			View front = row == null ? null : row.findViewById(frontId);
			if (front != null)
				front.setTranslationX(0);
			opened.remove(pos);
			listener.onClosed(pos, true);
		}
	}

	private float openDistance(View row) {
		float d = row.getWidth() - offsetLeft;
		return d > 0 ? d : row.getWidth();
	}

	private int positionOf(View row) {
		int p = getPositionForView(row);
		return p == INVALID_POSITION ? -1 : p - getHeaderViewsCount();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++)
			bind(getChildAt(i));
	}

	// Puts a row's front view where its open state says and wires its clicks.
	private void bind(final View row) {
		View front = row.findViewById(frontId), back = row.findViewById(backId);
		if (front == null || (swiping && row == swipeRow))
			return;
		front.setTranslationX(opened.contains(positionOf(row)) ? -openDistance(row) : 0);
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positionOf(row) >= 0)
					listener.onClickFrontView(positionOf(row));
			}
		});
		if (back != null)
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positionOf(row) >= 0)
						listener.onClickBackView(positionOf(row));
				}
			});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int p = pointToPosition((int) downX, (int) downY);
			swipeRow = p == INVALID_POSITION ? null : getChildAt(p - getFirstVisiblePosition());
			swipePos = p - getHeaderViewsCount();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	// A sideways drag on a row: a closed row opens leftwards, an open one closes rightwards.
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (swiping)
			return true;
		if (swipeRow == null || swipePos < 0 || swipeRow.findViewById(frontId) == null
				|| Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY))
			return false;
		wasOpen = opened.contains(swipePos);
		if (wasOpen ? dx < 0 : dx > 0)
			return false;
		swiping = true;
		if (wasOpen)
			listener.onStartClose(swipePos, true);
		else
			listener.onStartOpen(swipePos, 0, false);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping && !(action == MotionEvent.ACTION_MOVE && startSwipe(ev)))
			return super.onTouchEvent(ev);
		float distance = openDistance(swipeRow);
		float x = Math.max(-distance, Math.min(0, (wasOpen ? -distance : 0) + ev.getX() - downX));
		View front = swipeRow.findViewById(frontId);
		if (action == MotionEvent.ACTION_MOVE) {
			front.setTranslationX(x);
			listener.onMove(swipePos, x);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			// On release only the position counts and the row snaps into place; the library also
			// weighs fling speed and animates.
			boolean open = action == MotionEvent.ACTION_UP ? x < -distance / 2 : wasOpen;
			front.setTranslationX(open ? -distance : 0);
			if (open && !wasOpen) {
				opened.add(swipePos);
				listener.onOpened(swipePos, false);
			} else if (!open && wasOpen) {
				opened.remove(swipePos);
				listener.onClosed(swipePos, true);
			}
		}
		return true;
	}
}
