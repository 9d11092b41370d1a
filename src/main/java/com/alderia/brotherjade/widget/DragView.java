/*
 * A ViewDragHelper moves the front child horizontally between 0 and minus the back child's width.
 * Touches reach the helper through onInterceptTouchEvent and onTouchEvent; on release it settles
 * fully open or shut, the animation stepped by computeScroll, and changes of the open flag go to
 * one listener. onFinishInflate must have found both children before any drag, since every
 * callback reads them.
 */
package com.alderia.brotherjade.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑露出背景的行：第一个子View是背景（靠右放，宽度即可滑开的距离），第二个子View是前景。
 * 前景向左拖动露出背景；点击前景或背景都交给DragStateListener。
 */
public class DragView extends FrameLayout {

	public interface DragStateListener {
		void onOpened(DragView id);

		void onClosed(DragView id);

		void onForegroundViewClick(DragView id, View view);

		void onBackgroundViewClick(DragView id, View view);
	}

	private View backgroundView;
	private View foregroundView;
	private ViewDragHelper dragHelper;
	private DragStateListener listener;
	private boolean open;

	public DragView(Context context) {
		this(context, null);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the foreground is ever captured; the background never moves.
				return child == foregroundView;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A range above zero lets the helper treat horizontal moves beyond touch slop as a
				// drag.
				return backgroundView.getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps left within [-width, 0]: with a 120 px background, -150 clamps to -120 and
				// +30 to 0.
				return Math.max(-backgroundView.getWidth(), Math.min(0, left));
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				// 拖过一半或向左甩动则打开，否则合上
				boolean toOpen = xvel < 0 || (xvel == 0 && -child.getLeft() > backgroundView.getWidth() / 2);
				// With a 120 px background released still at -70, 70 > 60 opens; any leftward
				// fling opens and any rightward one closes wherever the row is. invalidate starts
				// the computeScroll loop that runs the settle.
				dragHelper.settleCapturedViewAt(toOpen ? -backgroundView.getWidth() : 0, 0);
				invalidate();
				// The flag changes at release, so listeners hear onOpened while the row is still
				// sliding.
				setOpen(toOpen);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backgroundView = getChildAt(0);
		foregroundView = getChildAt(1);
		backgroundView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBackgroundViewClick(DragView.this, v);
				}
			}
		});
		foregroundView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onForegroundViewClick(DragView.this, v);
				}
			}
		});
	}

	public void setOnDragStateListener(DragStateListener listener) {
		this.listener = listener;
	}

	private void setOpen(boolean open) {
		// Only a change notifies, so releasing again in the same state calls nothing.
		if (this.open != open) {
			this.open = open;
			if (listener != null) {
				if (open) {
					listener.onOpened(this);
				} else {
					listener.onClosed(this);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// 横向拖动时不让外层ListView抢走事件
		if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always true, so the helper keeps receiving the rest of a gesture after its down event.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 重新布局后保持打开状态
		if (open) {
			// Layout puts the foreground back at 0, so an open row is shifted left again by the
			// background's width.
			foregroundView.offsetLeftAndRight(-backgroundView.getWidth());
		}
	}
}
