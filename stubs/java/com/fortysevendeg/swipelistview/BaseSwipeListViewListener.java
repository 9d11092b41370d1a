// Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener: what a SwipeListView
// reports; positions are adapter positions (header rows not counted). Override what you need.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	/** A row's front view starts sliding to open; action 0 = reveal the back view. */
	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onOpened(int position, boolean toRight) {
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	/** The front view of the row being swiped is at x (its translation). */
	public void onMove(int position, float x) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	/** Rows removed by a swipe; this list never removes rows itself. */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** The adapter's data changed (open rows have been closed first). */
	public void onListChanged() {
	}

	/** The user scrolled to the last row. */
	public void onLastListItem() {
	}
}
