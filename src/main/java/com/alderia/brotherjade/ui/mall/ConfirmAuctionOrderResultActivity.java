/*
 * Confirmation screen after an auction. One button closes it, and the other opens the Unicorn
 * customer-service chat with a source URL and title. When the screen is started or re-delivered
 * with the customer-service extra, parseIntent opens the chat at once. onNewIntent stores the new
 * intent first so that parseIntent reads it.
 */
package com.alderia.brotherjade.ui.mall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

public class ConfirmAuctionOrderResultActivity extends BaseActivity {

    private TextView viewProductTxt;
    private TextView serviceTxt;
    @Override
    protected void initUI(Bundle savedInstanceState) {

        setContentView(R.layout.activity_confirm_auction_result);
        initTop("竞拍成功");
        viewProductTxt = (TextView) findViewById(R.id.viewProductTxt);
        serviceTxt = (TextView) findViewById(R.id.serviceTxt);

        viewProductTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        serviceTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                consultService(ConfirmAuctionOrderResultActivity.this,"https://service.example:8443","示例商城",null);
            }
        });
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();

        //人工客服的代码
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            consultService(ConfirmAuctionOrderResultActivity.this, null, null, null);
            // The intent is replaced with an empty one, so a later parseIntent finds no extra and
            // does not open the chat again.
            setIntent(new Intent());
        }
    }


    private static String staffName() {
        return "示例客服";
    }

    public static void consultService(Context context, String sourceUrl, String sourceTitle,
            ProductDetail productDetail) {
        // When the service is not ready, a dialog is shown instead. With no network it has a
        // confirm button; otherwise it shows the key message with a cancel button. Neither button
        // has a listener, so either one only dismisses the dialog.
        if (!Unicorn.isServiceAvailable()) {
            Log.i("consult", "isServiceAvailable  ---  fail  ");
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            if (!Utils.isNetworkAvailable(context)) {
                dialog.setMessage("网络状况不佳，请重试。");
                dialog.setPositiveButton("确定", null);
            } else {
                dialog.setMessage("未成功绑定 AppKey 无法联系客服");
                dialog.setNegativeButton("取消", null);
            }
            dialog.show();
        } else {
            Log.i("consult", "isServiceAvailable  ---  ok  ");
            // The source carries the URL and title, both null when called from parseIntent, plus
            // productDetail, which every call here passes as null.
            ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
            source.productDetail = productDetail;
            Unicorn.openServiceActivity(context, staffName(), source);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        parseIntent();
    }

}
