/*
 * Sends a user's address-book requests. Each public method packs its arguments into a
 * RequestParams form and hands it to the inherited asyncHttpRequest, which rewrites the host, adds
 * the signed headers and posts asynchronously. The result reaches the given UICallback later, and
 * the methods return at once. They share no state beyond the context passed to the constructor. If
 * building the form throws, the exception is only printed and the callback is not called.
 */
package com.alderia.brotherjade.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class AddressTask extends BaseTask {

	public AddressTask(Context context) {
		super(context);
	}
	
	public void addressList(String userId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/addressList.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method and updateAddress send the same nine address fields. They differ only in the
	 * identifying key: userId here, addressId in updateAddress.
	 */
	public void addAddress(String userId, String province, String city, String street, String address, String username, String mobile, String postcode, String isDefault, String district, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("province", province);
			params.put("city", city);
			params.put("street", street);
			params.put("address", address);
			params.put("username", username);
			params.put("mobile", mobile);
			params.put("postcode", postcode);
			params.put("isDefault", isDefault);
			params.put("district", district);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/addAddress.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateAddress(String addressId, String province, String city, String street, String address, String username, String mobile, String postcode, String isDefault, String district, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("addressId", addressId);
			params.put("province", province);
			params.put("city", city);
			params.put("street", street);
			params.put("address", address);
			params.put("username", username);
			params.put("mobile", mobile);
			params.put("postcode", postcode);
			params.put("isDefault", isDefault);
			params.put("district", district);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/updateAddress.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only addressId goes in the form. Any userId reaches the server only through the login
	 * headers that initHeader adds when someone is logged in.
	 */
	public void deleteAdress(String addressId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("addressId", addressId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/deleteAddress.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The form carries only the userId passed in, which can differ from the userId header taken
	 * from the current user.
	 */
	public void defaultAddress(String userId, UICallback callback){
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			
			asyncHttpRequest(context, "https://api.jadeshop.example:8443/defaultAddress.do", params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
