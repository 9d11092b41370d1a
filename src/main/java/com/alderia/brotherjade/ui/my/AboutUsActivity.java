/*
 * Shows the about-us screen, where three rows each start another screen. Contact and help open
 * directly. The feedback row first checks for a logged-in user.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.xdfc.R;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		initTop("关于我们");

		// None of the listeners calls finish(), so this screen stays on the back stack under
		// whatever it opens.
		findViewById(R.id.contactusLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsActivity.this, ContactUsActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.suggestLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback needs a logged-in user. With no cached user this opens the login
				// screen, shows a toast and returns, so SuggestActivity starts only when
				// App.getCurrentUser() is non-null.
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(AboutUsActivity.this, LoginActivity.class);
					startActivity(intent);
					// The toast is shown after startActivity has been called, so it appears over
					// the login screen.
					Toast.makeText(AboutUsActivity.this, "请先登录", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(AboutUsActivity.this, SuggestActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.helpLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
	}

}
