/*
 * Shows a transaction-success page whose order button simply closes the page.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.xdfc.R;

/**
 * 交易成功提示页
 */
public class ConfirmShouhuoResultActivity extends BaseActivity {

	TextView viewOrderTxt;

	TextView contactServiceTxt;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_shouhuo_result);
		initTop("交易成功");

		viewOrderTxt = (TextView) findViewById(R.id.viewOrderTxt);
		viewOrderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns to the previous screen; no order screen is opened from here.
				finish();
				
			}
		});
	}

	
}
