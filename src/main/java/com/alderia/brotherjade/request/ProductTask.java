/*
 * Wraps the product, order, info and user-show endpoints. Each method builds a form from its
 * arguments, sometimes adding the current user's id. It then posts the form through the inherited
 * asyncHttpRequest, which rewrites the host, signs the headers and sends asynchronously, and the
 * outcome reaches the UICallback. The methods keep no state between calls, so they may be called
 * in any order. If building a form throws, the exception is printed and nothing is sent.
 */
package com.alderia.brotherjade.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.util.OrderInfo;

import java.util.Map;

public class ProductTask extends BaseTask {
	
	public ProductTask(Context context) {
		super(context);
	}
	
	public void productType(UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/productType.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * typeId, index, activity and the paging values go in first. After them, each optionMap entry
	 * is added as its own form field. A null map adds nothing, and an entry whose key matches an
	 * earlier field, such as pageNo, is put after it.
	 */
	public void productList(String typeId, Map<String, String> optionMap, String index, String activity, int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("typeId", typeId);
			params.put("index", index);
			params.put("activity", activity);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			if(optionMap != null){
				Log.i("luohf", "optionMap.size=" + optionMap.size());
				for(Map.Entry<String, String> entry : optionMap.entrySet()){
					params.put(entry.getKey(), entry.getValue());
				}
			}
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/productList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void auctionList(String index, int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("index", index);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/auctionList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void killList(String killId, int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("killId", killId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/killList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void myOrder(String status, int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			// This method requires a current user. With none, the NullPointerException from getId
			// is caught below and no request is made.
			params.put("userId", App.getCurrentUser().getId());
			params.put("status", status);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/myOrder.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void productDetail(String productId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			// Here userId is left out entirely when no one is logged in. IndexTask.index and
			// userShowIndex instead send an empty string.
			if (App.getCurrentUser() != null) {
				params.put("userId", App.getCurrentUser().getId());
			}
			
			params.put("productId", productId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/productDetail.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void infoDetail(String infoId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			if (App.getCurrentUser() != null) {
				params.put("userId", App.getCurrentUser().getId());
			}
			
			params.put("infoId", infoId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/infoDetail.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The userId comes from the caller rather than from App, so it can differ from the userId
	 * header that initHeader adds.
	 */
	public void infoZan(String userId, String infoId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("infoId", infoId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/infoZan.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void infoCollect(String userId, String infoId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("infoId", infoId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/infoCollect.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void payMoney(String productId, OrderInfo orderInfo, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			if (App.getCurrentUser() != null) {
				params.put("userId", App.getCurrentUser().getId());
			}
			
			// Gson turns the whole OrderInfo into one JSON string, sent in the single field
			// orderInfoJson rather than as separate form keys. A null orderInfo becomes the string
			// "null".
			Gson gson = new Gson();
			String orderInfoJson = gson.toJson(orderInfo);
			
			params.put("productId", productId);
			params.put("orderInfoJson", orderInfoJson);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/payMoney.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addCollect(String productId, String activity, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			// Like myOrder, this needs a current user. With none, the exception is caught and
			// nothing is posted.
			params.put("userId", App.getCurrentUser().getId());
			params.put("productId", productId);
			params.put("activity", activity);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/addCollect.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void productOptionList(UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/productOptionList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void infoIndex(UICallback callback){
		try {
			RequestParams params = new RequestParams();
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/infoIndex.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * typeId and subTypeId are sent as given, next to the paging values.
	 */
	public void infoList(String typeId, String subTypeId, int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("typeId", typeId);
			params.put("subTypeId", subTypeId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/infoList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addInfoComment(String userId, String infoId, String content, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("infoId", infoId);
			params.put("content", content);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/addInfoComment.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * showId, userId and commenterId are all separate fields, and userId and commenterId both come
	 * from the caller.
	 */
	public void addUserShowComment(String showId, String userId, String commenterId, String content, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("showId", showId);
			params.put("content", content);
			params.put("commenterId", commenterId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/addUserShowComment.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void infoCommentList(String infoId, int pageNo, int pageSize, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("infoId", infoId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/infoCommentList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void userShowIndex(int pageNo, int pageSize, int type,UICallback callback){
		try {
			// The user id is read before the form is built. A logged-out user is sent as an empty
			// string, so the key is always present.
			String userId = App.getCurrentUser() == null ? "" : App.getCurrentUser().getId();
			RequestParams params = new RequestParams();
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			// type is sent as given, with no range check.
			params.put("type", type);
			
			params.put("userId", userId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/userShowIndex.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
