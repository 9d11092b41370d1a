/*
 * Base class for the app's screens. Its `onCreate` removes the title bar, registers the activity
 * with `AppManager`, and makes this screen the customer-service notification entrance. It then
 * prepares a shared progress dialog and only after that calls the subclass's `initUI`. Resume and
 * pause are reported to Umeng analytics. `initTop` and `initBack` look up the title and back views
 * by id, so they work only after a layout containing them has been set.
 */
package com.alderia.brotherjade;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.xdfc.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

    protected TextView pageTitleTxt;

    protected ImageView pageSearchImg;

    protected ImageView pageBackImg;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content is set, so it comes before `super.onCreate` and before
        // `initUI`, which sets the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        //设置七鱼服务入口的选中效果(状态栏)
        try {
            ((App) getApplication()).setServiceEntranceActivity(getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中，请稍候...");

        // Called last so the registration and the progress dialog already exist when subclass
        // setup code runs.
        initUI(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.i("shit", "Umeng onResume activity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("shit", "Umeng onPause activity");
    }

    protected abstract void initUI(Bundle savedInstanceState);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // `super.onBackPressed` normally finishes the screen; this also removes it from
        // `AppManager`'s tracking.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 显示进度框
     */
    protected void showProgressDialog() {
        // The `isShowing` check keeps repeated calls from showing the dialog twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度框
     */
    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fails if the current layout has no `pageTitleTxt` view, because `findViewById` then returns
     * null.
     */
    protected void initTop(String title) {
        pageTitleTxt = findViewById(R.id.pageTitleTxt);
        pageTitleTxt.setText(title);
        initBack();
    }

    protected void initBack() {
        pageBackImg = findViewById(R.id.pageBackImg);
        pageBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the header back button through the same path as the hardware back key, so
                // `AppManager` cleanup also happens.
                onBackPressed();
            }
        });
    }

}
