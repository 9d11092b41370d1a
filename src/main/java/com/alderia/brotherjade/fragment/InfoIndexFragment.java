/*
 * Builds the info home screen: a pull-to-refresh news list whose header holds an ad pager with a
 * circle indicator and a category grid. `initUI` wires the views and adapters, then calls
 * `requestData`. One request returns all three lists, and its callback writes into the adapters
 * that `initUI` created, so those adapters must exist before the first request. Tapping a news row
 * opens `InfoDetailActivity`, and tapping a category opens `InfoListActivity`, each passing the
 * tapped model as the "data" extra. Load-more is turned off, so `onRefresh` is the only reload
 * path after the first load.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.adapter.IndexAdAdapter;
import com.alderia.brotherjade.adapter.InfoAdapter;
import com.alderia.brotherjade.adapter.MallAdapter;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.model.MallTypeModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.info.InfoDetailActivity;
import com.alderia.brotherjade.ui.info.InfoListActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoIndexFragment extends BaseFragment implements XListView.IXListViewListener {
  private ViewPager viewPager;
  private GridView typeGridView;
  private CirclePageIndicator indicator;
  private IndexAdAdapter indexAdAdapter;
  private XListView newsListView;
  private InfoAdapter infoAdapter;
  /**
   * Bottom-tab views; of these, only the info tab's text and underline are changed here, to mark
   * it as the current tab.
   */
  View pageNewsLayout, pageKillLayout, pageAuctionLayout, pageInfoLayout, pageShowLayout;
  View pageNewsLine, pageKillLine, pageAuctionLine, pageInfoLine, pageShowLine;
  TextView pageNewsTxt, pageKillTxt, pageAuctionTxt, pageInfoTxt, pageShowTxt;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return setContentView(R.layout.activity_info, inflater, container);
  }

  @Override
  public void initUI() {
    newsListView = (XListView) findViewById(R.id.newsListView);
    newsListView.setPullRefreshEnable(true);
    newsListView.setPullLoadEnable(false);

    pageNewsLine = findViewById(R.id.pageNewsLine);
    pageKillLine = findViewById(R.id.pageKillLine);
    pageAuctionLine = findViewById(R.id.pageAuctionLine);
    pageInfoLine = findViewById(R.id.pageInfoLine);
    pageShowLine = findViewById(R.id.pageShowLine);

    pageNewsTxt = (TextView) findViewById(R.id.pageNewsTxt);
    pageKillTxt = (TextView) findViewById(R.id.pageKillTxt);
    pageAuctionTxt = (TextView) findViewById(R.id.pageAuctionTxt);
    pageInfoTxt = (TextView) findViewById(R.id.pageInfoTxt);
    pageShowTxt = (TextView) findViewById(R.id.pageShowTxt);

    pageNewsLayout = findViewById(R.id.pageNewsLayout);
    pageKillLayout = findViewById(R.id.pageKillLayout);
    pageAuctionLayout = findViewById(R.id.pageAuctionLayout);
    pageInfoLayout = findViewById(R.id.pageInfoLayout);
    pageShowLayout = findViewById(R.id.pageShowLayout);
    // Starts with no rows; `requestData` fills it once a successful response arrives.
    infoAdapter = new InfoAdapter(getActivity(), null);
    newsListView.setAdapter(infoAdapter);
    newsListView.setXListViewListener(this);
    newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through the list's own adapter rather than `infoAdapter`, because the position
        // counts header rows and the wrapping adapter maps it past them.
        InfoModel infoModel = (InfoModel) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
        intent.putExtra("data", infoModel);
        startActivity(intent);
      }
    });

    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_info_ad, null);
    viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    // The pager height is two thirds of the screen width, so a 1080 px wide screen gives a 720 px
    // tall ad pager.
    viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (CommonUtils
      .getScreenWidth
          (getActivity()) * 2.0 / 3.0)));
    indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
    typeGridView = (GridView) view.findViewById(R.id.typeGridView);
    typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MallTypeModel mallType = (MallTypeModel) parent.getAdapter().getItem(position);
        // A null model opens nothing.
        if (mallType != null) {
          Intent intent = new Intent(getActivity(), InfoListActivity.class);
          intent.putExtra("data", mallType);
          startActivity(intent);
        }
      }
    });
    indexAdAdapter = new IndexAdAdapter(getActivity(), null);
    viewPager.setAdapter(indexAdAdapter);
    indicator.setViewPager(viewPager);
    // The ad pager and category grid scroll with the news list because they sit in its header
    // rather than in a fixed layout.
    newsListView.addHeaderView(view);
    requestData();
    // Runs right after starting the request, without waiting for it, because the callback arrives
    // asynchronously.
    pageInfoTxt.setTextColor(getActivity().getResources().getColor(R.color.font_index_foot_p));
    pageInfoLine.setVisibility(View.VISIBLE);
  }

  @Override
  public void onRefresh() {
    requestData();
  }

  @Override
  public void onLoadMore() {

  }

  /**
   * Shows a progress dialog and requests the combined index data. The callback always hides the
   * dialog and ends any refresh animation first, whatever the outcome. It fills the views only
   * when the HTTP status is 200, the body is non-empty, `checkRequest` accepts it and the JSON
   * "code" is 200. If `checkRequest` rejects the body, it returns without a toast. A non-200
   * status, an empty body, another "code" value or a parse exception shows a failure toast.
   */
  private void requestData() {
    showProgressDialog();
    new ProductTask(getActivity()).infoIndex(new UICallback() {
      @Override
      public void callback(int statusCode, String result) {
        hideProgressDialog();
        newsListView.stopRefresh();
        newsListView.stopLoadMore();
        if (statusCode == 200) {
          if (!TextUtils.isEmpty(result)) {
            if (!UICallback.checkRequest(getActivity(), result))
              return;
            try {
              JSONObject jsonObj = new JSONObject(result);
              if (jsonObj.getInt("code") == 200) {
                Gson gson = new Gson();
                List<IndexAdModel> indexAdList = null;
                List<MallTypeModel> typeList = null;
                List<InfoModel> infoList = null;
                // Each of the three arrays is optional; a missing one leaves its list null, and
                // that null is still handed to its adapter below.
                JSONArray indexAdListJson = jsonObj.optJSONArray("infoAdList");
                if (indexAdListJson != null) {
                  indexAdList = gson.fromJson(indexAdListJson.toString(), new TypeToken<List<IndexAdModel>>() {
                  }.getType());
                }
                JSONArray infoTypeListJson = jsonObj.optJSONArray("infoTypeList");
                if (infoTypeListJson != null) {
                  typeList = gson.fromJson(infoTypeListJson.toString(), new TypeToken<List<MallTypeModel>>() {
                  }.getType());
                }
                JSONArray topInfoListJson = jsonObj.optJSONArray("topInfoList");
                if (topInfoListJson != null) {
                  infoList = gson.fromJson(topInfoListJson.toString(), new TypeToken<List<InfoModel>>() {
                  }.getType());
                }
                indexAdAdapter.setModelList(indexAdList);
                // Goes back to the first ad, because the page shown before the data was replaced
                // may no longer exist.
                viewPager.setCurrentItem(0);
                // A new grid adapter is made on each response instead of updating the old one.
                MallAdapter mallAdapter = new MallAdapter(getActivity(), typeList);
                typeGridView.setAdapter(mallAdapter);
                infoAdapter.setModelList(infoList);
                // Returning here keeps a successful response from reaching the failure toast
                // below.
                return;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
        }
      }
    });
  }

}
