// Stand-in for com.viewpagerindicator.CirclePageIndicator: a row of dots, one per page of a
// ViewPager, the current page's dot filled; it follows page changes and adapter data changes.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	private ViewPager pager;
	private PagerAdapter adapter;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			invalidate();
		}
	};

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	/** The pager must already have its adapter. */
	public void setViewPager(ViewPager view) {
		if (view.getAdapter() == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		if (pager != null)
			pager.removeOnPageChangeListener(pageListener);
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		pager = view;
		adapter = view.getAdapter();
		pager.addOnPageChangeListener(pageListener);
		adapter.registerDataSetObserver(observer);
		requestLayout();
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (getPaddingLeft() + getPaddingRight() + count() * 3 * radius + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float step = 3 * radius;
		float x = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += step) {
			boolean current = i == pager.getCurrentItem();
			paint.setColor(current ? Color.WHITE : 0x88FFFFFF);
			canvas.drawCircle(x, y, current ? radius : radius * 0.8f, paint);
		}
	}
}
