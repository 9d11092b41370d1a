/*
 * Fills a ListView with one level of regions from a server reply. The parsed RegionModel list is
 * stored in the shared DialogUtils.modelList, which the new RegionAdapter then reads. When the
 * server returns no regions, it closes the dialog and sends what 1 to the handler instead. Non-200
 * statuses and empty bodies only show a toast.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alderia.brotherjade.adapter.RegionAdapter;
import com.alderia.brotherjade.request.UICallback;

import org.json.JSONArray;
import org.json.JSONObject;

 class RegionCallback extends UICallback {
	private final Context context;
	private final Dialog dialog;
	private final Handler handler;
	private final ListView regionLstView ;
	
	
	 RegionCallback(Context context, Dialog dialog, Handler handler,
			ListView regionLstView) {
		 
		this.context = context;
		this.dialog = dialog;
		this.handler = handler;
		this.regionLstView = regionLstView;
	}
	@Override
	public void callback(int statusCode, String response) {
		// The list is cleared up front, so a reply that yields no new list shows as empty.
		DialogUtils.modelList.clear();
		if (statusCode == 200) {
			if (!TextUtils.isEmpty(response)) {
				if (checkRequest(context, response)) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if (code == 200) {
							JSONArray list = jsonObj.optJSONArray("list");
							Gson gson = new Gson();
							DialogUtils.modelList = gson.fromJson(list
									.toString(),
									new RegionListTypeToken().getType());
							// 没有下一级地区时关闭对话框并通知
							if (DialogUtils.modelList == null || DialogUtils.modelList.size() == 0) {
								dialog.dismiss();
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This point is reached after a successful parse, after a JSON code other than
					// 200, or after a caught exception (for example, a missing list makes
					// list.toString() throw). The last two cases show the cleared, empty list.
					RegionAdapter regionAdapter = new RegionAdapter(context, DialogUtils.modelList);
					regionLstView.setAdapter(regionAdapter);
					regionAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();

		}
	}
}
