/*
 * Fetches the index, auctionIndex, killIndex, mall and welcomeAd feeds by posting to fixed
 * endpoints through the inherited asyncHttpRequest, which signs and sends them. Results arrive in
 * the given UICallback.
 */
package com.alderia.brotherjade.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alderia.brotherjade.App;

public class IndexTask extends BaseTask {
	
	
	public IndexTask(Context context) {
		super(context);
	}
	
	public void index(int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			// A logged-out user is sent as an empty userId rather than leaving the field out, so
			// the form always has the same three keys.
			String userId = App.getCurrentUser() != null ? App.getCurrentUser().getId() : "";
			
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			params.put("userId", userId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/index.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void auctionIndex(UICallback callback){
		try {
			// The form is empty, but the base class still adds the clientId, timestamp and sign
			// headers.
			RequestParams params = new RequestParams();
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/auctionIndex.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void killIndex(UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/killIndex.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void mallIndex(UICallback callback){
		try {
			RequestParams params = new RequestParams();
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/mall.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void welcomeAd(UICallback callback){
		try {
			RequestParams params = new RequestParams();
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/welcomeAd.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
