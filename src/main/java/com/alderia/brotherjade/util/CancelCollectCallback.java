/*
 * Handles the server reply to a cancel-collect request sent by CancelCollectClickListener. Only a
 * 200 status whose body passes checkRequest changes anything; any other reply leaves the list and
 * the dialog as they were.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.MyCollectAdapter;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.brotherjade.request.UICallback;

class CancelCollectCallback extends UICallback {
	private final Context context;
	private final MyCollectAdapter myCollectAdapter;
	private final CollectModel collectModel;
	private final Dialog dialog;

	CancelCollectCallback(Context context, MyCollectAdapter myCollectAdapter,
			CollectModel collectModel, Dialog dialog) {
		this.context = context;
		this.myCollectAdapter = myCollectAdapter;
		this.collectModel = collectModel;
		this.dialog = dialog;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
				// The item is removed by the model's own id, while the request was sent with its
				// product id.
				myCollectAdapter.deleteCollect(collectModel.getId());
				dialog.dismiss();
			}
		}
	}
}
