// Stand-in for the XListView widget (me.maxwin.view): a ListView that calls its listener's
// onRefresh on a pull-down at its top and onLoadMore when scrolled or pulled up to its end.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private OnScrollListener scrollListener;// the caller's own, fed from ours
	private final TextView headerTxt, footerTxt;
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	private float downY = -1, lastDy;// lastDy < 0: the last drag went towards the end
	private final int pullDistance;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		headerTxt = hintView(context);
		footerTxt = hintView(context);
		footerTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden rows must sit in a wrapper: a GONE list row still takes its height.
		addHeaderView(wrap(headerTxt), null, false);
		addFooterView(wrap(footerTxt), null, false);
		super.setOnScrollListener(this);
	}

	private TextView hintView(Context context) {
		TextView txt = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		txt.setPadding(pad, pad, pad, pad);
		txt.setGravity(Gravity.CENTER);
		txt.setVisibility(GONE);
		return txt;
	}

	private View wrap(View v) {
		LinearLayout box = new LinearLayout(getContext());
		box.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return box;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable && !refreshing)
			headerTxt.setVisibility(GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerTxt.setVisibility(enable ? VISIBLE : GONE);
		footerTxt.setText(loading ? "正在加载..." : "查看更多");
	}

	public void stopRefresh() {
		refreshing = false;
		headerTxt.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerTxt.setText("查看更多");
	}

	private void startRefresh() {
		refreshing = true;
		headerTxt.setText("正在刷新...");
		headerTxt.setVisibility(VISIBLE);
		if (listener != null)
			listener.onRefresh();
	}

	private void startLoadMore() {
		if (!loadEnable || loading)
			return;
		loading = true;
		footerTxt.setText("正在加载...");
		if (listener != null)
			listener.onLoadMore();
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atEnd() {
		return getChildCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
	}

	// Sees every touch, also those that rows take first.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || downY < 0)
			downY = ev.getY();
		float dy = ev.getY() - downY;
		if (action == MotionEvent.ACTION_MOVE)
			lastDy = dy;
		if (action == MotionEvent.ACTION_MOVE && refreshEnable && !refreshing && dy > 0 && atTop()) {
			headerTxt.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
			headerTxt.setVisibility(VISIBLE);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean up = action == MotionEvent.ACTION_UP;
			if (!refreshing) {
				if (up && refreshEnable && dy > pullDistance && atTop())
					startRefresh();
				else
					headerTxt.setVisibility(GONE);
			}
			if (up && dy < -pullDistance && atEnd())
				startLoadMore();
			downY = -1;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reported only after the user scrolled, never for a mere layout.
		if (scrollState == SCROLL_STATE_IDLE && lastDy < 0 && atEnd())
			startLoadMore();
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
