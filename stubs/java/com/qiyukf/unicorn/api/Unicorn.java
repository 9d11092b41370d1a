// Stand-in for the Qiyu customer-service SDK's entry. There is no service here: opening a session
// shows a dialog titled with the session title that names where the consultation came from.
package com.qiyukf.unicorn.api;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class Unicorn {
	private static boolean available;

	public static boolean init(Context context, String appKey, YSFOptions options,
			UnicornImageLoader imageLoader) {
		available = !TextUtils.isEmpty(appKey);
		return available;
	}

	public static boolean isServiceAvailable() {
		return available;
	}

	public static void openServiceActivity(Context context, String title, ConsultSource source) {
		StringBuilder msg = new StringBuilder();
		if (source != null && source.title != null) {
			msg.append(source.title);
		}
		if (source != null && source.productDetail != null && source.productDetail.getTitle() != null) {
			msg.append('\n').append(source.productDetail.getTitle());
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
