/*
 * Shows an auction order fetched by the id in the "orderId" intent extra and lets the user open
 * the address list or confirm. initUI loads the cached user and the id, finds the views and wires
 * the address row. onStart then fetches the order on every start. The fetch callback stores the
 * parsed order in orderModel and posts message 1, and the handler calls setView, which copies
 * orderModel into the views. The confirm button shows a toast and opens the result screen.
 */
package com.alderia.brotherjade.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.my.AddressActivity;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import org.json.JSONObject;

public class ConfirmAuctionOrderActivity extends BaseActivity {
    RelativeLayout addressRelativeLayout;

    TextView cautionMoneyBTxt ;
    TextView deliveryTxt;
    TextView confirmTxt;

    TextView productNameTxt;
    TextView realPriceTxt;
    TextView productNumTxt;
    TextView userInfoTxt;
    TextView addressTxt;
    TextView cautionMoneyTxt;
    TextView tipTxt;
    EditText messageEdt;
    EditText auctionPriceEdt;
    RelativeLayout deliveryLayout;

    UserModel user;

    OrderModel orderModel;

    String orderId;

    /**
     * Message what 1 redraws from orderModel, and what 2 fetches the order again with the stored
     * orderId. The handler is bound to the thread that builds the activity, and setView runs
     * there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.i("shit", "----ok");
                setView();
            } else if (msg.what == 2) {
                orderDetail(orderId);
            }
        };
    };

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_auction_order);
        initTop("确认订单");
        // initUser runs before getCurrentUser is read. The address click later passes that user's id.
        ShareCacheUtils.getInstance(getApplicationContext()).initUser();
        user = App.getCurrentUser();
        orderId = getIntent().getStringExtra("orderId");
        initView();
        setUp();
    }


    /**
     * Called once from initUI. At that point orderModel is still null, so setView only attaches
     * the confirm listener and the views keep their layout text.
     */
    private void initView() {
        addressRelativeLayout = (RelativeLayout) findViewById(
                R.id.addressRelativeLayout);
        productNameTxt = (TextView) findViewById(R.id.productNameTxt);
        realPriceTxt = (TextView) findViewById(R.id.realPriceTxt);
        productNumTxt = (TextView) findViewById(R.id.productNumTxt);
        userInfoTxt = (TextView) findViewById(R.id.userInfoTxt);
        addressTxt = (TextView) findViewById(R.id.addressTxt);
        cautionMoneyTxt = (TextView) findViewById(R.id.cautionMoneyTxt);
        cautionMoneyBTxt = (TextView) findViewById(R.id.cautionMoneyBTxt);
        deliveryTxt = (TextView) findViewById(R.id.deliveryTxt);
        messageEdt = (EditText) findViewById(R.id.messageEdt);
        auctionPriceEdt = (EditText) findViewById(R.id.auctionPriceEdt);
        confirmTxt = (TextView) findViewById(R.id.confirmTxt);
        setView();
    }

    private void setView() {
        // With no order yet, every view keeps its current text; only the confirm listener below is
        // attached, once per call.
        if (orderModel != null) {
            productNameTxt.setText(orderModel.getProductName());
            // The real price fills the price label and also seeds the editable price field. The
            // caution money fills two labels.
            realPriceTxt.setText("￥" + orderModel.getRealPrice());
            productNumTxt.setText("x" + orderModel.getProductNum());
            userInfoTxt.setText(orderModel.getReceiver() + "   "
                    + orderModel.getMobile());
            addressTxt.setText(orderModel.getAddress());
            cautionMoneyTxt.setText("￥" + orderModel.getCautionMoney());
            cautionMoneyBTxt.setText("￥" + orderModel.getCautionMoney());
            auctionPriceEdt.setText(orderModel.getRealPrice());
        }
        // The confirm tap sends no request and puts no extras on the intent.
        confirmTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(ConfirmAuctionOrderActivity.this, "确认结缘",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ConfirmAuctionOrderActivity.this,
                        ConfirmAuctionOrderResultActivity.class);
                startActivity(intent);
            }

        });
    }

    private void setUp() {
        // Looks up the address row again by the same id, so setUp needs no state from initView.
        addressRelativeLayout = (RelativeLayout) findViewById(
                R.id.addressRelativeLayout);
        addressRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ConfirmAuctionOrderActivity.this, AddressActivity.class);
                // Passes the id of the user that App.getCurrentUser returned in initUI.
                intent.putExtra("userId", user.getId());
                startActivity(intent);
            }
        });

        deliveryLayout = (RelativeLayout) findViewById(
                R.id.deliveryLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the address or result screen reloads the order.
        // A missing or empty id skips the request and leaves the views as they are.
        if (orderId != null && orderId.length() > 0) {
            orderDetail(orderId);
        }
    }

    protected void orderDetail(String orderId) {
        showProgressDialog();
        new UserTask(this).orderDetail(orderId,
                new UICallback() {

            @Override
            public void callback(int statusCode, String response) {
                hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        // A rejected body returns here with no message, so the views are not
                        // redrawn.
                        if (!UICallback.checkRequest(ConfirmAuctionOrderActivity.this, response)) {
                            return;
                        }

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int code = jsonObj.getInt("code");
                            if (code == 200) {
                                JSONObject order = jsonObj.optJSONObject("order");
                                // A missing or empty "order" object keeps the previous orderModel.
                                // Message 1 is still sent, so setView redraws from whatever
                                // orderModel held.
                                if (order != null && order.length() > 0) {
                                    Gson gson = new Gson();
                                    // The TypeToken names a single OrderModel, so the JSON object
                                    // maps onto one model.
                                    orderModel = gson.fromJson(order.toString(), new TypeToken<OrderModel>() {
                                    }.getType());
                                }

                                // setView is reached through the handler rather than called here,
                                // so the views are updated on the handler's thread.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);

                            }
                        } catch (Exception e) {
                            // A non-200 code inside the body, or a parse error, ends here with no
                            // toast and no redraw. A non-200 status also ends silently.
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

    }

}
