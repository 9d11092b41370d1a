/*
 * Posts a text comment on the news item passed in the intent as "data", for the logged-in user. A
 * tap on submit trims the text and rejects it if empty. Otherwise it disables the button and sends
 * the user id, item id and text; the reply turns the button back on.
 */
package com.alderia.brotherjade.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.xdfc.R;

public class InfoPublishCommentActivity extends BaseActivity {

    EditText requireEdt;
    TextView submitTxt;

    InfoModel infoModel;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info_publish_comment);
        initTop("发表评论");
        // Both this model and App.getCurrentUser() must be non-null before submit, because the
        // click handler reads both ids without checks.
        infoModel = (InfoModel) getIntent().getSerializableExtra("data");
        requireEdt = (EditText) findViewById(R.id.requireEdt);
        submitTxt = (TextView) findViewById(R.id.submitTxt);
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = requireEdt.getText().toString().trim();
                // Whitespace-only input counts as empty: "   " trims to length 0 and only shows
                // 不能为空, with nothing sent.
                if (content == null || content.length() == 0) {
                    Toast.makeText(InfoPublishCommentActivity.this, "不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // 提交 (the button stays off until the answer, so one tap posts once)
                    submitTxt.setEnabled(false);
                    addInfoComment(App.getCurrentUser().getId(), infoModel.getId(), content);
                }
            }
        });
    }

    protected void addInfoComment(String userId, String infoId, String content) {
        ProductTask task = new ProductTask(this);
        task.addInfoComment(userId, infoId, content, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                // Only a successful response clears the text and closes the screen. A failure keeps
                // the typed text and says so, and the button takes a new tap.
                submitTxt.setEnabled(true);
                if (statusCode == 200) {
                    // For an HTTP 200 reply, checkRequest decides the outcome. When it returns
                    // false, this code shows nothing more and the screen stays open with the text
                    // kept.
                    if (UICallback.checkRequest(InfoPublishCommentActivity.this, response)) {
                        Toast.makeText(InfoPublishCommentActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                        requireEdt.setText("");
                        finish();
                    }
                } else {
                    Toast.makeText(InfoPublishCommentActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
