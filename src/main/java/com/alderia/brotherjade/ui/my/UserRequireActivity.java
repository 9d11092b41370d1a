/*
 * Lets the current user submit a new requirement and open their history. The submit button passes
 * the trimmed text to addRequire unless it is empty. The history image starts RequireListActivity,
 * which lists what was submitted. A successful submit clears the field and closes this screen.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

public class UserRequireActivity extends BaseActivity {
	EditText requireEdt;
	TextView submitTxt;
	ImageView lishiImg;
	UserModel user;
    
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_require);
		initTop("我的需求");

		// The user read here supplies the id sent with each new requirement.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();

		requireEdt = (EditText) findViewById(R.id.requireEdt);
		submitTxt = (TextView) findViewById(R.id.submitTxt);
		lishiImg = (ImageView) findViewById(R.id.lishiImg);


		submitTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = requireEdt.getText().toString().trim();
				// Whitespace alone trims to an empty string, so it gets the empty-input toast and
				// no request is sent.
				if (content == null || content.length() == 0) {
					Toast.makeText(UserRequireActivity.this, "不能为空", Toast.LENGTH_LONG).show();
				} else {
					addRequire(user.getId(), content);
				}
			}
		});


		lishiImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(UserRequireActivity.this,RequireListActivity.class);
				startActivity(intent);		
			}
		});

		
	}

	protected void addRequire(String userId, String content) {
		new UserTask(this).addRequire(userId, content, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200
						&& UICallback.checkRequest(UserRequireActivity.this, response)) {
					Toast.makeText(UserRequireActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					requireEdt.setText("");
					// finish returns to the screen that opened this one. A failed submit skips
					// this block, so the text stays and the screen stays open.
					finish();
				}

			}
		});
	}
}
