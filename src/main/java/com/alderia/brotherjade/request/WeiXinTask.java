/*
 * Builds query strings for two GET calls through the inherited getRequest: getAccessToken trades
 * an authorization code for a token, and getUserinfo then needs the access_token and openid that
 * exchange returns, so it runs second.
 */
package com.alderia.brotherjade.request;

public class WeiXinTask extends BaseTask {

	public WeiXinTask() {
	}

	// 得到令牌
	public void getAccessToken(String code, UICallback callback) {
		try {
			String request = "?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";
			getRequest("https://api.weixin.qq.com/sns/oauth2/access_token",request,callback);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getUserinfo(String access_token,String openid, UICallback callback) {
		try {
			String request = "?access_token="+access_token+"&openid="+openid;
			getRequest("https://api.weixin.qq.com/sns/userinfo",request,callback);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
