/*
 * Loads the current user's notices page by page from UserTask.myNotice, passing "1" as a fixed
 * argument, and shows them in a pull-to-refresh list. pageNo is shared between the listener
 * methods and the response callback: refresh resets it to 1, load-more increments it, and the
 * failure paths take it back down. The "list" array is parsed with Gson; page 1 replaces the
 * adapter's rows and later pages are appended.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.NoticeAdapter;
import com.alderia.brotherjade.model.NoticeModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class KillNoticeActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView contentListView;
    List<NoticeModel> modelList;
    NoticeAdapter noticeAdapter;
    int pageNo = 1, pageSize = 10;
    UserModel user;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kill_notice);
        initTop("秒杀通知");
        // The user is read after the cache's initUser call, and requestData sends its id.
        ShareCacheUtils.getInstance(getApplicationContext()).initUser();
        user = App.getCurrentUser();
        contentListView = (XListView) findViewById(R.id.contentListView);
        contentListView.setPullRefreshEnable(true);
        contentListView.setPullLoadEnable(true);
        noticeAdapter = new NoticeAdapter(this, modelList);
        contentListView.setAdapter(noticeAdapter);
        contentListView.setXListViewListener(this);
        requestData();
    }

    private void requestData() {
        showProgressDialog();
        new UserTask(this).myNotice(pageNo, pageSize, user.getId(), "1", new UICallback() {

            @Override
            public void callback(int statusCode, String response) {
                hideProgressDialog();
                // Both indicators are stopped for every response, whichever of refresh or
                // load-more started it.
                contentListView.stopRefresh();
                contentListView.stopLoadMore();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        // A response rejected here returns without the failure toast and without
                        // stepping pageNo back.
                        if (!UICallback.checkRequest(KillNoticeActivity.this, response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int code = jsonObj.getInt("code");
                            if (code == 200) {
                                try {
                                    JSONArray list = jsonObj.optJSONArray("list");
                                    Gson gson = new Gson();
                                    List<NoticeModel> productList = gson.fromJson(list.toString(),
                                            new TypeToken<List<NoticeModel>>() {
                                            }.getType());
                                    if (pageNo == 1) {
                                        noticeAdapter.setModelList(productList);
                                    } else {
                                        noticeAdapter.addModelList(productList);
                                    }
                                    // A page shorter than pageSize is taken as the last one; with
                                    // pageSize 10, a page 2 of 4 rows is appended and load-more is
                                    // turned off.
                                    if (productList != null && productList.size() < pageSize) {
                                        contentListView.setPullLoadEnable(false);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(KillNoticeActivity.this, "没有任务数据", Toast.LENGTH_LONG).show();
                                    contentListView.setPullLoadEnable(false);
                                    e.printStackTrace();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the body is empty, the JSON fails to parse, or the code is not
                    // 200; undoing the increment makes the next load-more ask for the same page
                    // again.
                    if (pageNo > 1) pageNo--;
                    Toast.makeText(KillNoticeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                } else {
                    if (pageNo > 1) pageNo--;
                    Toast.makeText(KillNoticeActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and turns load-more back on, since a short page or a
        // parse failure may have turned it off.
        pageNo = 1;
        requestData();
        contentListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; a failed request takes it back.
        pageNo += 1;
        requestData();
    }
}
