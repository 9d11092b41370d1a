/*
 * Click handler that sends a cancel-collect request for one item. It hands the reply to a
 * CancelCollectCallback built from the same context, adapter, item and dialog, so the list and the
 * dialog change only once the server answers.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alderia.brotherjade.adapter.MyCollectAdapter;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.brotherjade.request.UserTask;

class CancelCollectClickListener implements View.OnClickListener {

	private final Context context;
	private final CollectModel collectModel;
	private final MyCollectAdapter myCollectAdapter;
	private final Dialog dialog;

	CancelCollectClickListener(Context context, CollectModel collectModel,
			MyCollectAdapter myCollectAdapter, Dialog dialog) {
		this.context = context;
		this.collectModel = collectModel;
		this.myCollectAdapter = myCollectAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A new UserTask is created for each click, and the request carries the product id rather
		// than the item id.
		new UserTask(context).cancelCollect(collectModel.getProductId(),
				new CancelCollectCallback(context, myCollectAdapter,
						collectModel, dialog));
	}
}
