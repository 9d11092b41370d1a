// Stand-in for the pull-to-refresh library's PullToRefreshScrollView: a pull-to-refresh container
// around a ScrollView; the child given in the layout becomes the ScrollView's content.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Ignores attrs, which the library passes to its ScrollView.
		return new ScrollView(context);
	}
}
