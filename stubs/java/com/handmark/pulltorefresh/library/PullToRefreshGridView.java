// Stand-in for the pull-to-refresh library's PullToRefreshGridView: a pull-to-refresh container
// around a GridView, which takes the layout's grid attributes (android:numColumns, spacings).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		// id, background and padding stay with the container
		grid.setId(NO_ID);
		grid.setBackground(null);
		grid.setPadding(0, 0, 0, 0);
		return grid;
	}
}
