/*
 * Shows a help list of questions and answers fetched from UserTask and opens one in
 * HelpDetailActivity when tapped. The whole list is fetched again on every onStart, so returning
 * from the detail screen reloads it. Pull-to-refresh and load-more are turned off, and their
 * listener methods only stop the list's indicators, so no paging takes place.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.HelpAdapter;
import com.alderia.brotherjade.model.QuestionModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements XListView.IXListViewListener {

    XListView contentListView;
    List<QuestionModel> modelList;
    HelpAdapter helpAdapter;
    int pageNo = 1, pageSize = 10;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        initTop("使用帮助");
        contentListView = (XListView) findViewById(R.id.contentListView);
        contentListView.setPullRefreshEnable(false);
        contentListView.setPullLoadEnable(false);
        // The adapter holds this same list object, so questionList changes it in place and then
        // notifies the adapter instead of creating a new adapter.
        modelList = new ArrayList<QuestionModel>();
        helpAdapter = new HelpAdapter(this, modelList);
        contentListView.setAdapter(helpAdapter);
        contentListView.setXListViewListener(this);
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's own adapter at the tapped position; the null
                // check skips rows that have no model behind them.
                QuestionModel model = (QuestionModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    Intent intent = new Intent(HelpActivity.this, HelpDetailActivity.class);
                    // The model goes as a Serializable under "data", the key HelpDetailActivity
                    // reads.
                    intent.putExtra("data", model);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        contentListView.stopLoadMore();
        contentListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        contentListView.stopLoadMore();
        contentListView.stopRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads in onStart rather than initUI, so the list is fetched again each time the screen
        // becomes visible.
        questionList();
    }

    protected void questionList() {
        showProgressDialog();
        new UserTask(this).questionList(new UICallback() {

            @Override
            public void callback(int statusCode, String response) {
                hideProgressDialog();
                // The list is cleared before the result is checked, and the adapter told at once.
                modelList.clear();
                helpAdapter.notifyDataSetChanged();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(HelpActivity.this, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                if (code == 200) {
                                    JSONArray questionList = jsonObj.getJSONArray("list");
                                    if (questionList != null && questionList.length() > 0) {
                                        for (int i = 0; i < questionList.length(); i++) {
                                            JSONObject questionJson = (JSONObject) questionList.get(i);
                                            QuestionModel questionModel = new QuestionModel();
                                            // The numeric id is turned into a String for the
                                            // model.
                                            questionModel.setId(questionJson.getInt("id") + "");
                                            questionModel.setQuestion(questionJson.getString("question"));
                                            questionModel.setAnswer(questionJson.getString("answer"));
                                            modelList.add(questionModel);
                                        }
                                    }
                                    helpAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                helpAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }
}
