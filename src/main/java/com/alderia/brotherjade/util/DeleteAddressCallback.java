/*
 * Handles the reply to a delete-address request sent by DeleteAddressClickListener. Only a 200
 * status whose body passes checkRequest shows a toast, removes the address from the adapter by id
 * and closes the dialog.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.alderia.brotherjade.adapter.AddressAdapter;
import com.alderia.brotherjade.request.UICallback;

class DeleteAddressCallback extends UICallback {
	private final Context context;
	private final AddressAdapter addressAdapter;
	private final String addressId;
	private final Dialog dialog;

	DeleteAddressCallback(Context context,  AddressAdapter addressAdapter, String addressId,Dialog dialog) {
		this.context = context;
		this.addressAdapter = addressAdapter;
		this.addressId = addressId;
		this.dialog = dialog;
	}

	@Override
	public void callback(int statusCode, String response) {
		if (statusCode == 200) {
			if (checkRequest(context, response)) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// The local removal happens only after the server confirms, so a failed request
				// leaves the row on screen.
				addressAdapter.deleteAddress(addressId);
				dialog.dismiss();
			}
		}
	}
}
