/*
 * Sends a feedback text for the current user. initUI reads the user and wires the submit button,
 * which passes the trimmed text to addSuggest unless it is empty. On success the field is cleared
 * and the screen stays open.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

public class SuggestActivity extends BaseActivity {
	EditText suggestEdt;
	TextView submitTxt;
	UserModel user;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_suggest);
		initTop("意见反馈");

		// The share cache is initialised before App.getCurrentUser is read. Every submit sends that
		// user's id.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();

		suggestEdt = (EditText) findViewById(R.id.suggestEdt);
		submitTxt = (TextView) findViewById(R.id.submitTxt);

		submitTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = suggestEdt.getText().toString().trim();
				// Whitespace-only input trims to an empty string and is rejected with a toast, so
				// no request is sent.
				if (content == null || content.length() == 0) {
					Toast.makeText(SuggestActivity.this, "不能为空", Toast.LENGTH_LONG).show();
				} else {
					addSuggest(user.getId(), content);
				}
			}
		});
	}

	protected void addSuggest(String userId, String content) {
		new UserTask(this).addSuggest(userId, content, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				// On a failed status, or a reply that checkRequest rejects, nothing happens here
				// and the text stays in the field for another try.
				if (statusCode == 200
						&& UICallback.checkRequest(SuggestActivity.this, response)) {
					Toast.makeText(SuggestActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
					suggestEdt.setText("");
				}

			}
		});
	}
}
