/*
 * Shows a paged, sortable list of auction items and opens a detail screen for the tapped one. Taps
 * on the three sort labels set the sort key in index and restart from page 1. Pull-down refresh,
 * pull-up load-more and a countdown message from the adapter's rows also reload the list. All of
 * these paths meet in requestData, which sends index, pageNo and pageSize; on reply it replaces
 * the list for page 1 or appends to it for later pages. pageNo is shared state: it moves before
 * each request and moves back when a load-more fails.
 */
package com.alderia.brotherjade.ui.mall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.AuctionListAdapter;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView contentListView;
    AuctionListAdapter auctionListAdapter;
    TextView defaultTxt;
    TextView auctionNumTxt;
    TextView auctionPriceTxt;

    /**
     * One-based page number of the next request. A value of 1 makes the reply replace the list,
     * and any higher value makes it append.
     */
    int pageNo = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this marks the end of the list.
     */
    int pageSize = 10;
    /**
     * Sort key sent with every request. It starts empty, and the sort labels set it to "default",
     * "auctionNum asc", "auctionNum desc", "price asc" or "price desc".
     */
    String index = "";

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auction_list);
        initTop("掌上竞拍");

        contentListView = (XListView) findViewById(R.id.contentListView);
        contentListView.setPullRefreshEnable(true);
        contentListView.setPullLoadEnable(true);

        // The adapter starts with no rows and receives handler, through which a row can ask for
        // the reload handled at the bottom of this class.
        auctionListAdapter = new AuctionListAdapter(this, null, handler);
        contentListView.setAdapter(auctionListAdapter);

        defaultTxt = (TextView)findViewById(R.id.defaultTxt);
        auctionNumTxt = (TextView)findViewById(R.id.auctionNumTxt);
        auctionPriceTxt = (TextView)findViewById(R.id.auctionPriceTxt);

        defaultTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key is fixed rather than toggled, so a second tap reloads with the same
                // order; neither arrow icon is changed.
                index = "default";
                reRequestData();
            }
        });

        auctionNumTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From "auctionNum desc" the key goes to ascending with the up arrow. From any
                // other key, including a price key or the initial empty one, it goes to descending
                // with the down arrow.
                if (index.equals("auctionNum desc")){
                    index = "auctionNum asc";
                    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_shaixuan_up);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its natural size first or the arrow would not appear.
                    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                    auctionNumTxt.setCompoundDrawables(null,null,rightDrawable,null);
                }else{
                    index = "auctionNum desc";
                    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_shaixuan_down);
                    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                    auctionNumTxt.setCompoundDrawables(null,null,rightDrawable,null);
                }

                reRequestData();

            }
        });

        auctionPriceTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This toggle starts the other way round from the count label. From any key but
                // "price asc" the first tap gives ascending with the up arrow, and a second tap
                // gives descending. Only this label's arrow changes, so the count label keeps
                // whatever arrow it last had.
                if (index.equals("price asc")){
                    index = "price desc";
                    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_shaixuan_down);
                    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                    auctionPriceTxt.setCompoundDrawables(null,null,rightDrawable,null);
                }else{
                    index = "price asc";
                    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_shaixuan_up);
                    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
                    auctionPriceTxt.setCompoundDrawables(null,null,rightDrawable,null);
                }

                reRequestData();

            }
        });

        contentListView.setXListViewListener(this);

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row is read from the list's adapter at the clicked position. It is cast to
                // Serializable so it fits in the intent as the "data" extra for the detail screen.
                Serializable obj = (Serializable) parent.getAdapter().getItem(position);
                Intent intent = new Intent(AuctionListActivity.this, AuctionDetailActivity.class);
                intent.putExtra("data", obj);
                startActivity(intent);
            }
        });

        // First load: page 1 with the empty sort key.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rows' countdowns stop with the screen, so none sends message 200 after it is gone.
        auctionListAdapter.cancelTimers();
    }

    /**
     * Used for sort changes: it goes back to page 1 and re-enables load-more, in case an earlier
     * short page turned it off.
     */
    private void reRequestData(){
        pageNo = 1;
        contentListView.setPullLoadEnable(true);
        requestData();
    }

    private void requestData(){
        showProgressDialog();
        new ProductTask(this).auctionList(index, pageNo
                , pageSize, new UICallback() {

            @Override
            public void callback(int statusCode, String response) {
                // The dialog and both pull indicators are cleared first, so they stop on every
                // outcome, including the early returns below.
                hideProgressDialog();
                contentListView.stopRefresh();
                contentListView.stopLoadMore();
                if (statusCode == 200){
                    if (!TextUtils.isEmpty(response)) {
                        // When checkRequest rejects the body, the method returns here without the
                        // failure toast and without stepping pageNo back.
                        if (!checkRequest(AuctionListActivity.this, response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int code = jsonObj.getInt("code");
                            if (code == 200) {
                                try {
                                    JSONArray auctionListJson = jsonObj.optJSONArray("auctionList");
                                    Gson gson = new Gson();
                                    List<ProductModel> productList = gson
                                            .fromJson(auctionListJson.toString(),
                                                    new TypeToken<List<ProductModel>>() {
                                                    }.getType());

                                    // Example: after two full pages the adapter holds 20 rows; a
                                    // reply for pageNo 3 with 4 rows is appended, giving 24.
                                    if (pageNo == 1) {
                                        auctionListAdapter.setModelList(productList);
                                    } else {
                                        auctionListAdapter.addModelList(productList);
                                    }

                                    // In that example 4 < 10, so pull-up is turned off until a
                                    // refresh or a sort change enables it again.
                                    if (productList != null && productList.size() < pageSize) {
                                        contentListView.setPullLoadEnable(false);
                                    }

                                    // A parsed page returns before the failure toast. A missing or
                                    // unparsable auctionList fails as the other errors do.
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On a parse failure a load-more page is given back: pageNo 3
                                    // drops to 2, while page 1 stays 1.
                                    if (pageNo > 1) {
                                        pageNo--;
                                    }
                                    Toast.makeText(AuctionListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Reached on an empty body, a code other than 200, or a JSON parse error. A failed
                    // load-more gives its page back, so the next pull-up asks for it again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Toast.makeText(AuctionListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }else{
                    // Any other status code gets the same give-back and toast as the other
                    // failures.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Toast.makeText(AuctionListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    @Override
    public void onRefresh() {
        // Reloads page 1 with the current sort key. Load-more is enabled again so a list that had
        // reached its end can page again.
        pageNo = 1;
        requestData();
        contentListView.setPullLoadEnable(true);
    }


    @Override
    public void onLoadMore() {
        // Moves to the next page before asking. Every failure path in requestData steps it back,
        // so pageNo 2 becomes 3 and returns to 2 if the request fails.
        pageNo++;
        requestData();
    }

    /**
     * A field initializer, so the handler exists by the time initUI passes it to the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what == 200 (a row's countdown has ended) reloads the list from page 1
            // with the current index. This handler is handed to the adapter at construction.
            if (msg.what == 200) {
                onRefresh();
            }
        }
    };
}
