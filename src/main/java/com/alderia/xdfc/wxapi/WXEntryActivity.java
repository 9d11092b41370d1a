/*
 * Finishes a WeChat login after WeChat returns to this activity. initUI passes the launching
 * intent to App.WX_API, and the SDK then calls onResp. On a successful auth response, three
 * network calls run in a chain. The auth code is exchanged for an access token and openid, the
 * WeChat profile is fetched with those, and weixinLogin sends the profile to the app's server
 * through UserTask. The server's reply is turned into a UserModel, which opens either
 * BindMobileActivity or, after the user is saved, MainActivity. A progress dialog is shown before
 * the first request and hidden once the server replies or a request fails.
 */
package com.alderia.xdfc.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.request.WeiXinTask;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.ui.my.BindMobileActivity;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DemoCache;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	/**
	 * handleIntent reads the intent WeChat launched this activity with and calls onReq or onResp
	 * on this handler.
	 */
	@Override
	protected void initUI(Bundle savedInstanceState) {
		App.WX_API.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("shit", "微信返回码:" + resp.errCode);
		// Only ERR_OK starts the login chain; cancel and denial just log, and other codes match no
		// case.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.d("shit", "ERR_OK");
			try {
				// The cast expects a SendAuth response; a ClassCastException here is caught below
				// before the dialog is shown.
				final SendAuth.Resp authResp = (SendAuth.Resp) resp;
				Log.i("luohf", "code received");
				showProgressDialog();
				new WeiXinTask().getAccessToken(authResp.code, new UICallback() {
					@Override
					public void callback(int statusCode, String response) {
						Log.i("luohf", "statusCode==" + statusCode);
						// A non-200 status, an empty body, bad JSON or a missing token or openid
						// all end at the shared failure block at the bottom of this callback.
						if (statusCode == 200 && !TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObj = new JSONObject(response);
								final String access_token = jsonObj
										.optString("access_token");
								final String openid = jsonObj
										.optString("openid");
								if (!TextUtils.isEmpty(access_token)
										&& !TextUtils.isEmpty(openid)) {
									// The return after this call keeps the failure block from
									// running while the profile request is pending.
									new WeiXinTask().getUserinfo(access_token,
											openid, new UICallback() {
												@Override
												public void callback(
														int statusCode2,
														String response2) {
													Log.i("luohf",
															"statusCode2=="
																	+ statusCode2
																	+ ", response2="
																	+ response2);
													if (statusCode2 == 200
															&& !TextUtils
																	.isEmpty(response2)) {
														try {
															JSONObject jsonObj2 = new JSONObject(
																	response2);
															// This openid from the profile reply hides the outer
															// one, and it is what weixinLogin receives as its
															// mobile argument.
															final String openid = jsonObj2
																	.optString("openid");
															final String sex = jsonObj2
																	.optString("sex");
															final String nickname = jsonObj2
																	.optString("nickname");
															final String headPic = jsonObj2
																	.optString("headimgurl");
															weixinLogin(
																	WXEntryActivity.this,
																	openid,
																	sex,
																	nickname,
																	headPic);
															// weixinLogin now owns hiding the dialog and
															// finishing, so the failure toast is skipped.
															return;
														} catch (JSONException e2) {
															e2.printStackTrace();
														}
													}
													hideProgressDialog();
													Toast.makeText(
															getApplicationContext(),
															"登录失败",
															Toast.LENGTH_LONG)
															.show();
													finish();

												}
											});
									return;
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						hideProgressDialog();
						Toast.makeText(getApplicationContext(), "登录失败",
								Toast.LENGTH_LONG).show();
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.d("shit", "ERR_USER_CANCEL");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.d("shit", "ERR_AUTH_DENIED");
			break;
		}
	}

	/**
	 * The login type is always sent as "weixin"; mobile carries whatever the caller passes, here
	 * the WeChat openid.
	 */
	protected void weixinLogin(final Context context, final String mobile,
			final String sex, final String nickname,
			final String headPic) {
		new UserTask(this).weixinLogin(context, mobile, "weixin", sex,
				nickname, headPic, new UICallback() {
					@Override
					public void callback(int statusCode, String response) {
						// The dialog is hidden before any branch, so every outcome below leaves it
						// closed.
						hideProgressDialog();
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(response)) {
								// When checkRequest rejects the body, the callback returns at once
								// with no toast and without finishing.
								if (!UICallback.checkRequest(context, response)) {
									return;
								}
								try {
									JSONObject jsonObj = new JSONObject(response);
									// getInt throws if "code" is missing or not a number, for
									// example {"msg":"x"}. The catch below then prints it and
									// control reaches the request-failed path.
									int code = jsonObj.getInt("code");
									if (code == 200) {
										// notifyUrl is stored only when non-empty, so any earlier
										// stored value survives otherwise.
										final String notifyUrl = jsonObj.optString("notifyUrl");
										if(!TextUtils.isEmpty(notifyUrl)){
											ShareCacheUtils.getInstance(WXEntryActivity.this).putString("notifyUrl", notifyUrl);
										}
										JSONObject userJson = jsonObj
												.optJSONObject("user");
										// A code of 200 with no user object falls through to the
										// login-failed toast.
										if (userJson != null) {
											UserModel user = new UserModel();
											// optString gives an empty string for absent keys, so
											// a missing mobile counts as empty in the check below.
											user.setId(userJson.optString("id"));
											user.setAddTime(userJson
													.optString("addTime"));
											user.setHeadPic(userJson
													.optString("headPic"));
											user.setLoginType(userJson
													.optString("loginType"));
											user.setMobile(userJson
													.optString("mobile"));
											user.setNickname(userJson
													.optString("nickname"));
											user.setOpenId(userJson
													.optString("openId"));
											user.setSex(userJson
													.optString("sex"));
											user.setLoginSign(userJson
													.optString("loginSign"));
											user.setLastTime(userJson
													.optString("lastTime"));
											// Users without a mobile number have to bind one first
											if (TextUtils.isEmpty(user
													.getMobile())) {
												Intent intent = new Intent(
														getApplicationContext(),
														BindMobileActivity.class);
												// The user is handed over unsaved; saving and
												// Constant.initUserInfo happen only in the other
												// branch.
												intent.putExtra("data", user);
												startActivity(intent);
											} else {
												// The user is saved and the session initialized
												// before MainActivity is started.
												ShareCacheUtils.getInstance(
														getApplicationContext())
														.saveUser(user);
												Constant.initUserInfo(user);
												Toast.makeText(
														getApplicationContext(),
														"登录成功",
														Toast.LENGTH_LONG)
														.show();
												Intent intent = new Intent(
														getApplicationContext(),
														MainActivity.class);
												startActivity(intent);
											}
											// Both branches finish this activity, so going back
											// does not return to it.
											finish();
											return;
										}
									}
									Toast.makeText(getApplicationContext(),
											"登录失败", Toast.LENGTH_LONG).show();
									finish();
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Reached when the body is empty or parsing threw.
							finish();
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_LONG).show();
						} else {
							finish();
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Builds YSFOptions with the status-bar notification icon set and a fresh SavePowerConfig.
	 */
	private YSFOptions ysfOptions() {
		YSFOptions options = new YSFOptions();
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
		options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_status_bar_notifier;				
		options.savePowerConfig = new SavePowerConfig();		

		// The options are returned and also stored in the static DemoCache field, and each call
		// replaces the stored instance.
		DemoCache.ysfOptions = options;
		return options;
	}

}
