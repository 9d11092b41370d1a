/*
 * Click handler that asks AddressTask to delete one address. The reply goes to a
 * DeleteAddressCallback holding the same adapter, id and dialog, which updates the list once the
 * server confirms.
 */
package com.alderia.brotherjade.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alderia.brotherjade.adapter.AddressAdapter;
import com.alderia.brotherjade.request.AddressTask;

class DeleteAddressClickListener implements View.OnClickListener {

	private final Context context;
	private final String addressId;
	private final AddressAdapter addressAdapter;
	private final Dialog dialog;

	DeleteAddressClickListener(Context context, String addressId,
			AddressAdapter addressAdapter,Dialog dialog) {
		this.context = context;
		this.addressId = addressId;
		this.addressAdapter = addressAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The same addressId is sent to the server and later used to remove the row.
		new AddressTask(context).deleteAdress(addressId,
				new DeleteAddressCallback(context, addressAdapter, addressId,dialog));
	}
}
