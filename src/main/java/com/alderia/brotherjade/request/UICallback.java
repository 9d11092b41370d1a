/*
 * Adapts the HTTP library's response handler to a single callback(statusCode, response) that
 * subclasses implement. checkRequest is a separate static helper that reads the code field of the
 * server's JSON.
 */
package com.alderia.brotherjade.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alderia.brotherjade.ui.my.LoginActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UICallback extends AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable throwable) {
		
		String responseMsg = "";
		if (responseBody != null) {
			try {
				responseMsg = new String(responseBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		Log.e("luohf", "msg=" + responseMsg + ", throwable=" + throwable.toString());
		
		// Every failure reaches callback as 500 with "Fail", whatever its real status or body; the
		// body is only logged.
		callback(500, "Fail");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String responseMsg = "";
		if (responseBody != null) {
			try {
				responseMsg = new String(responseBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("luohf", "code=200, response=" + responseMsg);
		
		// Every success is reported as 200, with the body decoded by new String, which uses the
		// platform's default charset.
		callback(200, responseMsg);
	}

	public abstract void callback(int statusCode, String response);
	
	/**
	 * Returns true only for parseable JSON whose code is neither 1001 nor 1002. For example,
	 * {"code":1} gives true, while {"code":1002,"msg":"x"} shows x and gives false. Text that is
	 * not JSON, or that lacks code, gives false with no message shown.
	 */
	public static boolean checkRequest(Context context, String resp) {
        boolean bValid = false;
        try {
            JSONObject obj = new JSONObject(resp);
            int code = obj.getInt("code");
            if (code == 1001) {
                //show the message and go to the login screen
                String msg = obj.optString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                // After the toast, code 1001 also opens LoginActivity from the given context.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);

            } else if(code == 1002) {
                String msg = obj.optString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            } else {
                bValid = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bValid;
    }
}
