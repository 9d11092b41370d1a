/*
 * Shows the current user's past requirements in a swipe list and lets a row be removed from its
 * back view. initUI builds the list and its listener over an empty list. onStart then calls
 * myRequire, which fetches the user's requirements, replaces modelList through Gson and rebuilds
 * the adapter. deleteRequire reloads the list through myRequire once the server accepts a removal,
 * and alert asks for confirmation before calling deleteRequire. The listener and the request
 * callbacks share modelList, requireAdapter and num.
 */
package com.alderia.brotherjade.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.RequireAdapter;
import com.alderia.brotherjade.model.RequireModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequireListActivity extends BaseActivity {
	SwipeListView contentListView;
	RequireAdapter requireAdapter;

	List<RequireModel> modelList;
	UserModel user;
	/**
	 * Counts the rows currently swiped open: onOpened adds one and onClosed takes one away.
	 */
	int num = 0;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_require);
		initTop("历史需求");

		// The user read here supplies the id that onStart and deleteRequire send when they load
		// the list.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();

		modelList = new ArrayList<RequireModel>();

		contentListView = (SwipeListView) findViewById(R.id.contentListView);
		// The open offset is the screen width less what CommonUtils.dip2px returns for 100.
		contentListView.setOffsetLeft(CommonUtils.getScreenWidth(this)
				- CommonUtils.dip2px(this, 100));
		requireAdapter = new RequireAdapter(this, modelList);
		contentListView.setAdapter(requireAdapter);

		contentListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				num++;
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				num--;
			}

			@Override
			public void onListChanged() {
				Log.i("shit", "changed");
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Every opened row is closed before another starts to open.
				contentListView.closeOpenedItems();
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				// A tap on a row's front while one row is open closes that row rather than acting
				// on the tap.
				if (num == 1) {
					contentListView.closeOpenedItems();
				}

			}

			@Override
			public void onClickBackView(int position) {
				Log.i("shit", "--onClickBackView--num=" + num);

				Log.d("shit", String.format("onClickBackView %d删除", position));
				// position indexes modelList as it is now, because myRequire replaces the field on
				// each successful load.
				RequireModel requireModel = modelList.get(position);
				DialogUtils.deleteRequire(RequireListActivity.this, requireAdapter,requireModel.getId());
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
			}

		});
		contentListView.setChoiceMode(SwipeListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * A progress dialog covers the request and is hidden when the callback arrives, whatever the
	 * result.
	 */
	protected void myRequire(String userId) {
		showProgressDialog();
		new UserTask(this).myRequire(userId, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// The list is emptied whatever the outcome, and the list view is told so. Only a
				// reply with code 200 rebuilds the adapter.
				modelList.clear();
				requireAdapter.notifyDataSetChanged();
				if (statusCode == 200 && !TextUtils.isEmpty(response)
						&& UICallback.checkRequest(RequireListActivity.this, response)) {
					try {
						JSONObject jsonObj = new JSONObject(response);

						int code = jsonObj.getInt("code");
						if (code == 200) {
							// getString turns a JSON null into the text "null". In that case the
							// adapter is rebuilt over the list that was just emptied.
							if (jsonObj.getString("list").equals("null")) {
								requireAdapter = new RequireAdapter(RequireListActivity.this, modelList);
								contentListView.setAdapter(requireAdapter);
								requireAdapter.notifyDataSetChanged();
							} else {
								JSONArray requireList = jsonObj.getJSONArray("list");
								if (requireList != null && requireList.length() > 0) {
									Gson gson = new Gson();
									// Gson builds a new list, so the adapter is recreated below,
									// because the old adapter still holds the previous list. An
									// empty array leaves modelList as the cleared list.
									modelList = gson.fromJson(requireList.toString(), new TypeToken<List<RequireModel>>() {}.getType());
									Log.i("shit", "modelList==" + modelList.size());
									
								}
								requireAdapter = new RequireAdapter(RequireListActivity.this, modelList);
								contentListView.setAdapter(requireAdapter);
								requireAdapter.notifyDataSetChanged();
							}
	

						}
					} catch (Exception e) {
						// A missing or mistyped "code" or "list" lands here and leaves the emptied
						// list on screen.
						e.printStackTrace();
					}
				}
			}
		});
	}

	
	protected void deleteRequire(String requireId) {
		new UserTask(this).deleteRequire(requireId, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200 && UICallback.checkRequest(RequireListActivity.this, response)) {
					Toast.makeText(RequireListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// After a removal the whole list is fetched again rather than edited locally.
					myRequire(user.getId());
				}

			}

		});
	}

	/**
	 * Only the positive button calls deleteRequire; the negative one just closes the dialog.
	 */
	public void alert(final String requireId) {
		// 定义AlertDialog
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除需求？").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteRequire(requireId);

			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();// 创建
		dialog.show();// 显示

	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on each start, so coming back to this screen reloads the list.
		myRequire(user.getId());

	}

}
