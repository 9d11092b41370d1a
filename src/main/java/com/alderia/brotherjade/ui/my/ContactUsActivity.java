/*
 * Shows a static contact page titled through initTop.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.xdfc.R;

public class ContactUsActivity extends BaseActivity {

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contact_us);
		initTop("联系我们");
	}
}
