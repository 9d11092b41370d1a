/*
 * Result screen after an order, with title and tip chosen by the "activity" extra. From here the
 * user can open the order's detail, go back to the order list, or open the Unicorn
 * customer-service chat. consultService and parseIntent behave as on the auction result screen,
 * including opening the chat at once when the intent carries the customer-service extra.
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
import com.alderia.brotherjade.ui.my.MyOrderActivity;
import com.alderia.brotherjade.ui.my.MyOrderDetailActivity;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

public class ConfirmKillOrderResultActivity extends BaseActivity {
    private TextView viewOrderTxt;
    private TextView serviceTxt;
    private TextView tipTxt;
    String orderId;
    String activity;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_kill_result);
        // This title is replaced just below once the activity extra is read, since both branches
        // call initTop again.
        initTop("秒杀成功");
        orderId = getIntent().getStringExtra("orderId");
        activity = getIntent().getStringExtra("activity");

        viewOrderTxt = (TextView) findViewById(R.id.viewOrderTxt);
        serviceTxt = (TextView) findViewById(R.id.serviceTxt);
        tipTxt = (TextView)findViewById(R.id.tipTxt);
        // The same text goes to the title and the tip: one wording for "1", the other for any
        // other value.
        if (activity.equals("1")){
            initTop("购买成功");
            tipTxt.setText("购买成功");
        }else{
            initTop("秒杀成功");
            tipTxt.setText("秒杀成功");
        }
        // The back arrow opens the order list and closes this screen; set after
        // initTop, whose initBack would replace it.
        pageBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ConfirmKillOrderResultActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });


        viewOrderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no order id the tap does nothing. Otherwise the detail screen gets the id
                // and this screen closes, so back does not return here.
                if (orderId != null && orderId.length() > 0) {
                    Intent intent = new Intent(ConfirmKillOrderResultActivity.this, MyOrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    finish();
                }

            }
        });

        serviceTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                consultService(ConfirmKillOrderResultActivity.this, "https://service.example:8443", "示例商城", null);
            }
        });
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();

        //人工客服的代码
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            consultService(ConfirmKillOrderResultActivity.this, null, null, null);
            // Cleared so the same intent cannot open the chat twice.
            setIntent(new Intent());
        }
    }


    private static String staffName() {
        return "示例客服";
    }

    public static void consultService(Context context, String sourceUrl, String sourceTitle,
            ProductDetail productDetail) {
        // Same fallback as the auction result screen: a network message with a confirm button, or
        // a key message with a cancel button.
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
            ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
            source.productDetail = productDetail;
            // staffName's text is handed to openServiceActivity together with the source built
            // from the URL and title passed in.
            Unicorn.openServiceActivity(context, staffName(), source);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first, since parseIntent reads getIntent rather than its
        // argument.
        setIntent(intent);
        parseIntent();
    }
}
