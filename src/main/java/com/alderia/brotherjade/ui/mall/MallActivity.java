/*
 * Bare screen that sets the mall layout and adds no behaviour of its own.
 */
package com.alderia.brotherjade.ui.mall;

import android.os.Bundle;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.xdfc.R;

public class MallActivity extends BaseActivity {
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall);
		
	}
}
