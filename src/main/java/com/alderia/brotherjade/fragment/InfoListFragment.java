/*
 * Shows one page at a time of info items filtered by the type and subtype ids taken from the
 * fragment arguments. The first load waits until the fragment is both visible and shown to the
 * user; after that, loads come from pull-to-refresh, load-more, or returning from an opened item.
 * `pageNo` is shared by all of these: refresh resets it to 1, load-more raises it before the
 * request, and a failed later page lowers it again. Each successful response can also carry the
 * category list, which is passed to the host activity through `InfoTypeListener`, so the host
 * activity must implement that interface.
 */
package com.alderia.brotherjade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.adapter.InfoListAdapter;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.model.MallTypeModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.info.InfoDetailActivity;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoListFragment extends BaseFragment implements XListView.IXListViewListener {
  XListView contentListView;
  InfoListAdapter infoListAdapter;
  InfoTypeListener infoTypeListener;
  /**
   * The 1-based page that the next or pending request asks for.
   */
  int pageNo = 1;
  int pageSize = 10;
  /**
   * Guards the lazy first load so that repeated visibility hints trigger it once.
   */
  boolean hasFirstLoaded = false;
  boolean reLoad = false;
  private MallTypeModel typeModel;
  private MallTypeModel subTypeModel;

  /**
   * Either model may be null; in that case its id is sent as an empty string.
   */
  public static InfoListFragment newInstance(MallTypeModel typeModel, MallTypeModel subTypeModel) {
    InfoListFragment fragment = new InfoListFragment();
    Bundle b = new Bundle();
    b.putSerializable("typeModel", typeModel);
    b.putSerializable("subTypeModel", subTypeModel);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout must contain a view with id `contentListView`.
    return setContentView(R.layout.fragment_my_order, inflater, container);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Re-runs the first-load check once the view exists, because a hint delivered earlier had no
    // view to load into.
    setUserVisibleHint(getUserVisibleHint());
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    // Throws `ClassCastException` if the host activity does not implement `InfoTypeListener`.
    infoTypeListener = (InfoTypeListener) activity;
    super.onAttach(activity);
  }

  // Loads the data the first time the fragment becomes visible
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisible() && isVisibleToUser && !hasFirstLoaded) {
      hasFirstLoaded = true;
      requestData();
    }

    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onResume() {
    super.onResume();
    // reLoad is set when an item is opened, so returning from the detail screen reloads the list
    // from page 1, as a pull-to-refresh does.
    if (reLoad) {
      reLoad = false;
      onRefresh();
    }
  }

  @Override
  public void initUI() {
    // Relies on the arguments bundle set by `newInstance`.
    if (getArguments().getSerializable("typeModel") != null) {
      typeModel = (MallTypeModel) getArguments().getSerializable("typeModel");
    }
    if (getArguments().getSerializable("subTypeModel") != null) {
      subTypeModel = (MallTypeModel) getArguments().getSerializable("subTypeModel");
    }
    Log.i("devlog", "typeModel==" + typeModel);
    Log.i("devlog", "subTypeModel==" + subTypeModel);
    contentListView = (XListView) findViewById(R.id.contentListView);
    contentListView.setPullRefreshEnable(true);
    contentListView.setPullLoadEnable(true);
    infoListAdapter = new InfoListAdapter(getActivity(), null);
    contentListView.setAdapter(infoListAdapter);
    contentListView.setXListViewListener(this);
    contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before leaving, so that `onResume` reloads the list on return.
        reLoad = true;
        Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
        InfoModel model = (InfoModel) parent.getAdapter().getItem(position);
        intent.putExtra("data", model);
        startActivity(intent);
      }
    });
  }

  private void requestData() {
    String typeId = "";
    String subTypeId = "";
    if (typeModel != null) {
      typeId = typeModel.getId();
    }
    if (subTypeModel != null) {
      subTypeId = subTypeModel.getId();
    }
    showProgressDialog();
    new ProductTask(getActivity()).infoList(typeId, subTypeId, pageNo, pageSize, new UICallback() {
      @Override
      public void callback(int statusCode, String result) {
        hideProgressDialog();
        // Ends both the load-more and the refresh animations, because either action can have
        // started this request.
        contentListView.stopLoadMore();
        contentListView.stopRefresh();
        if (statusCode == 200) {
          if (!TextUtils.isEmpty(result)) {
            if (!UICallback.checkRequest(getActivity(), result))
              return;
            try {
              JSONObject jsonObj = new JSONObject(result);
              int code = jsonObj.getInt("code");
              if (code == 200) {
                JSONArray infoTypeListJson = jsonObj.optJSONArray("infoTypeList");
                Gson gson = new Gson();
                if (infoTypeListJson != null) {
                  List<MallTypeModel> typeList = gson.fromJson(infoTypeListJson.toString(), new TypeToken<List<MallTypeModel>>() {
                  }.getType());
                  // Lets the host activity show the category tabs that came back with this page.
                  infoTypeListener.setTypeList(typeList);
                }

                JSONArray infoListJson = jsonObj.optJSONArray("infoList");
                if (infoListJson != null) {
                  List<InfoModel> infoList = gson.fromJson(infoListJson.toString(), new TypeToken<List<InfoModel>>() {
                  }.getType());
                  // Page 1 replaces the rows, for example on a first load or a refresh; later
                  // pages are appended.
                  if (pageNo == 1) {
                    infoListAdapter.setModelList(infoList);
                  } else {
                    infoListAdapter.addModelList(infoList);
                  }
                  // A short or null page means there is nothing more to fetch, so load-more is
                  // turned off. For example, page 3 returning 4 items with a page size of 10
                  // disables it. If the response has no "infoList" at all, load-more is left
                  // unchanged.
                  if (infoList != null && infoList.size() >= pageSize)
                    return;
                  contentListView.setPullLoadEnable(false);
                }
                return;
              }
            } catch (Exception e) {
              // If page 1 fails to parse, the list is emptied and load-more is turned off. If a
              // later page fails, `pageNo` steps back, so the next load-more asks for the same
              // page again (for example, a failed page 3 resets to 2, and the next attempt
              // requests 3).
              if (pageNo == 1) {
                contentListView.setPullLoadEnable(false);
                List<InfoModel> infoList = new ArrayList<>();
                infoListAdapter.setModelList(infoList);
              }
              if (pageNo > 1) {
                pageNo--;
              }
              e.printStackTrace();
              return;
            }
          }
          // The callback can arrive after the fragment has left its activity, so the toast is
          // skipped when there is none.
          if (getActivity() != null) {
            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
          }
          // A failure status, an empty body, or a "code" other than 200 all undo the page
          // increment, just as a parse error does.
          if (pageNo > 1) {
            pageNo--;
          }
        } else {
          if (getActivity() != null) {
            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();
          }
          if (pageNo > 1) {
            pageNo--;
          }
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    pageNo = 1;
    // Turns load-more back on, since an earlier short page may have turned it off.
    contentListView.setPullLoadEnable(true);
    requestData();
  }

  @Override
  public void onLoadMore() {
    // The page is raised before the request; the callback lowers it again if the load fails.
    pageNo++;
    requestData();
  }

  public interface InfoTypeListener {
    void setTypeList(List<MallTypeModel> typeList);
  }
}
