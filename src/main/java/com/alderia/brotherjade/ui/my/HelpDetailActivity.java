/*
 * Displays one help entry taken from the "data" extra: the question as the title, and the answer
 * parsed as HTML so its markup shows as styled text.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.QuestionModel;
import com.alderia.xdfc.R;

public class HelpDetailActivity extends BaseActivity {

    QuestionModel questionModel;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_detail);
        initTop("问题详情");
        // The model is read without a null check, so this screen expects to be opened with a
        // QuestionModel.
        questionModel = (QuestionModel) getIntent().getSerializableExtra("data");
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        TextView contentTxt = (TextView) findViewById(R.id.contentTxt);
        titleTxt.setText(questionModel.getQuestion());
        contentTxt.setText(Html.fromHtml(questionModel.getAnswer()));
    }
}
