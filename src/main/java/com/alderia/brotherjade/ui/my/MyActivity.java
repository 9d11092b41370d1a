/*
 * Shows the "我的" page. It assigns the inherited pageTitleTxt view and sets its text; the screen
 * has no other logic.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.widget.TextView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.xdfc.R;

/**
 * 我的
 */
public class MyActivity extends BaseActivity {

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my);
		pageTitleTxt = (TextView) findViewById(R.id.pageTitleTxt);
		pageTitleTxt.setText("我的");
	}
	
	
}
