// Stand-in for com.readystatesoftware.viewbadger.BadgeView: a small red TextView badge laid over
// a target view. A target whose parent is a FrameLayout gets the badge in that frame; any other
// target is first wrapped in a new FrameLayout that takes its place.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		float d = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * d);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * d));
		setPadding((int) (4 * d), 0, (int) (4 * d), 0);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setTargetView(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		if (getParent() == parent)
			return;
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		if (!(parent instanceof FrameLayout)) {
			FrameLayout box = new FrameLayout(getContext());
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(box, index, lp);
			box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			parent = box;
		}
		parent.addView(this);
	}

	public void setBadgeGravity(int gravity) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
		requestLayout();
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}
}
