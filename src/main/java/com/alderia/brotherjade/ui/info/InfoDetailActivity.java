/*
 * Shows one news item and lets the user like it, collect it, comment on it or share it. The
 * activity starts from the InfoModel in the intent. On every resume it fetches the item's full
 * detail, replaces the model with the parsed result, loads the item's share URL into the WebView,
 * and sets the like and collect icons and the like, collect and comment badges. Taps on the like
 * and collect icons post a toggle for the current user, then update only that icon and badge from
 * the reply. The three requests check each reply in the same order: HTTP 200, a non-empty body,
 * checkRequest, then a JSON "code" of 200.
 */
package com.alderia.brotherjade.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.xdfc.R;

import org.json.JSONObject;

public class InfoDetailActivity extends BaseActivity {

    /**
     * Each badge is attached to the bottom-right of its icon. shareBadge is set to 0 in initUI,
     * and no method here changes it afterwards.
     */
    BadgeView zanBadge;
    BadgeView collectBadge;
    BadgeView shareBadge;
    BadgeView commentBadge;
    ImageView zanImg;
    ImageView collectImg;
    ImageView shareImg;
    ImageView commentImg;

    private WebView webView;

    /**
     * Holds the intent's "data" extra at first, then the server's copy after each successful
     * detail fetch. Later likes and collects therefore send the refreshed id, and the comment
     * screen receives the refreshed model.
     */
    InfoModel infoModel;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info_detail);
        webView = (WebView) findViewById(R.id.webView);
        // Must be present: onResume reads its id without a null check, while zan() and collect()
        // skip their request when it is null.
        infoModel = (InfoModel) getIntent().getSerializableExtra("data");
        initTop("资讯详情");
        // A plain WebViewClient keeps links followed inside the page in this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        zanImg = (ImageView) findViewById(R.id.zanImg);
        collectImg = (ImageView) findViewById(R.id.collectImg);
        shareImg = (ImageView) findViewById(R.id.shareImg);
        commentImg = (ImageView) findViewById(R.id.commentImg);

        zanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zan();
            }
        });

        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });

        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评论
                Intent intent = new Intent(InfoDetailActivity.this, InfoCommentListActivity.class);
                // Passes the current model. When this screen resumes it fetches the detail again,
                // so the comment badge shows the server's count after the user returns.
                intent.putExtra("data", infoModel);
                startActivity(intent);
            }
        });

        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分享
                DialogUtils.shareInfoDialog(InfoDetailActivity.this, infoModel);
            }
        });

        // All badges show 0 until the first detail reply fills them.
        zanBadge = new BadgeView(this);
        zanBadge.setTargetView(zanImg);
        zanBadge.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        zanBadge.setTextSize(10.f);
        zanBadge.setBadgeCount(0);

        collectBadge = new BadgeView(this);
        collectBadge.setTargetView(collectImg);
        collectBadge.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        collectBadge.setTextSize(10.f);
        collectBadge.setBadgeCount(0);

        shareBadge = new BadgeView(this);
        shareBadge.setTargetView(shareImg);
        shareBadge.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        shareBadge.setTextSize(10.f);
        shareBadge.setBadgeCount(0);

        commentBadge = new BadgeView(this);
        commentBadge.setTargetView(commentImg);
        commentBadge.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        commentBadge.setTextSize(10.f);
        commentBadge.setBadgeCount(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, for example after LoginActivity or the
        // comment list, so the icons and counts follow the server's latest state.
        requestData(infoModel.getId());
    }

    /**
     * 收藏
     */
    protected void collect() {
        // With no logged-in user nothing is sent and the login screen opens instead. The resume
        // after login fetches the detail again.
        if (App.getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (infoModel != null) {
                // The callback hides this dialog first, whatever the outcome.
                showProgressDialog();
                ProductTask task = new ProductTask(this);
                task.infoCollect(App.getCurrentUser().getId(), infoModel.getId(), new UICallback() {
                    @Override
                    public void callback(int statusCode, String response) {
                        hideProgressDialog();
                        if (statusCode == 200) {
                            if (!TextUtils.isEmpty(response)) {
                                if (UICallback.checkRequest(InfoDetailActivity.this, response)) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        int code = jsonObj.getInt("code");
                                        if (code == 200) {
                                            // A "collect" of "1" means the item is now collected.
                                            // Any other value, including a missing key (optString
                                            // gives ""), shows the uncollected icon, so the icon
                                            // follows the server's reply rather than flipping
                                            // locally.
                                            String collect = jsonObj.optString("collect");
                                            Toast.makeText(getApplicationContext(), jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                            if ("1".equals(collect)) {
                                                collectImg.setImageResource(R.drawable.ic_collect_p);
                                            } else {
                                                collectImg.setImageResource(R.drawable.ic_collect_n);
                                            }
                                            // Passed to initBadge with no range check. An empty or
                                            // non-numeric value makes Integer.valueOf throw, and
                                            // the catch then shows 请求失败 after the message and icon
                                            // have already been updated.
                                            String collectNum = jsonObj.optString("collectNum");
                                            initBadge(collectBadge, collectNum);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 点赞
     */
    protected void zan() {
        if (App.getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (infoModel != null) {
                showProgressDialog();
                ProductTask task = new ProductTask(this);
                task.infoZan(App.getCurrentUser().getId(), infoModel.getId(), new UICallback() {
                    @Override
                    public void callback(int statusCode, String response) {
                        hideProgressDialog();
                        if (statusCode == 200) {
                            if (!TextUtils.isEmpty(response)) {
                                if (UICallback.checkRequest(InfoDetailActivity.this, response)) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        int code = jsonObj.getInt("code");
                                        if (code == 200) {
                                            String zan = jsonObj.optString("zan");
                                            Toast.makeText(getApplicationContext(), jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                            if ("1".equals(zan)) {
                                                zanImg.setImageResource(R.drawable.ic_info_zan_p);
                                            } else {
                                                zanImg.setImageResource(R.drawable.ic_info_zan_n);
                                            }
                                            // The count is parsed as a long and applied only if it
                                            // is not negative. For example, "12" shows 12, "-1"
                                            // leaves the badge unchanged, and "" throws into the
                                            // catch below.
                                            long zanNum = Long.valueOf(jsonObj.optString("zanNum"));
                                            if (zanNum >= 0) {
                                                initBadge(zanBadge, zanNum + "");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * On success this replaces infoModel and calls initView. A code-200 reply without a "data"
     * object changes nothing.
     */
    private void requestData(String infoId) {
        showProgressDialog();
        ProductTask task = new ProductTask(this);
        task.infoDetail(infoId, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(InfoDetailActivity.this, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                if (code == 200) {
                                    JSONObject json = jsonObj.optJSONObject("data");
                                    if (json != null) {
                                        Gson gson = new Gson();
                                        // Gson maps the fields of "data" onto a new InfoModel, and
                                        // that model replaces the one from the intent.
                                        infoModel = gson.fromJson(json.toString(), InfoModel.class);
                                        initView();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Does nothing while infoModel is null. A count that is not a decimal number makes
     * Long.valueOf throw after the page load and icons are already applied; requestData's catch
     * then shows 请求失败.
     */
    protected void initView() {
        if (infoModel != null) {
            // Loads the item's share URL, not HTML text from the model.
            webView.loadUrl(infoModel.getShareUrl());
            if ("1".equals(infoModel.getZan())) {
                zanImg.setImageResource(R.drawable.ic_info_zan_p);
            } else {
                zanImg.setImageResource(R.drawable.ic_info_zan_n);
            }
            if ("1".equals(infoModel.getCollect())) {
                collectImg.setImageResource(R.drawable.ic_collect_p);
            } else {
                collectImg.setImageResource(R.drawable.ic_collect_n);
            }
            long zanNum = Long.valueOf(infoModel.getZanNum());
            long collectNum = Long.valueOf(infoModel.getCollectNum());
            long commentNum = Long.valueOf(infoModel.getCommentNum());
            // Zero counts are applied too, so a count that dropped to 0 shows as 0. Negative
            // counts leave the badge at its previous value.
            if (zanNum >= 0) {
                initBadge(zanBadge, zanNum + "");
            }
            if (collectNum >= 0) {
                initBadge(collectBadge, collectNum + "");
            }
            if (commentNum >= 0) {
                initBadge(commentBadge, commentNum + "");
            }
        }
    }

    /**
     * Converts the decimal string to an int for BadgeView. A value beyond int range throws; for
     * example, "3000000000" passes the long checks above but fails here.
     */
    private void initBadge(BadgeView badge, String number) {
        Log.i("appdev", "zan-badge-number=" + number);
        badge.setBadgeCount(Integer.valueOf(number));
    }
}
