/*
 * Signs the user in by mobile number and SMS code, and can also send a WeChat authorization
 * request. The code button starts a 60-second countdown and then asks the server for a code. The
 * login button checks both fields and posts them with login type "mobile". A successful reply is
 * turned into a UserModel, which is saved to ShareCacheUtils and Constant before MainActivity
 * opens and this screen closes. Both requests share the progress dialog from BaseActivity, and
 * each callback hides the dialog before doing anything else.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DemoCache;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Utils;
import com.alderia.brotherjade.util.ViewUtils;
import com.alderia.xdfc.R;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity  {

	private EditText mobileEdt;
	private EditText checkcodeEdt;
	TextView getCheckcodeTxt;
	
	/**
	 * Holds the countdown that locks the get-code button. Each getCheckcode call replaces it, and
	 * the failure paths of that request use this reference to reset and stop the countdown.
	 */
	private CountDownTimer countTimer;
	View mobileDelImg;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		initTop("使用手机号登录");
		mobileEdt = (EditText) findViewById(R.id.mobileEdt);
		checkcodeEdt = (EditText) findViewById(R.id.checkcodeEdt);
		getCheckcodeTxt = (TextView) findViewById(R.id.getCheckcodeTxt);
		mobileDelImg = findViewById(R.id.mobileDelImg);
		ViewUtils.doTextChange(mobileEdt, mobileDelImg);
		
		getCheckcodeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here, so any non-empty text, even with spaces or
				// letters, is sent as the phone number.
				String mobile = mobileEdt.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(getApplicationContext(), "请输入手机号",Toast.LENGTH_LONG).show();
				} else {
					getCheckcode(mobile);
				}
			}
		});
		findViewById(R.id.loginLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});


		findViewById(R.id.weixinLoginImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks WeChat, through the shared App.WX_API, for authorization with the
				// snsapi_userinfo scope and a fixed state string. Nothing in this listener handles
				// the reply.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "com.alderia.brotherjade";
				App.WX_API.sendReq(req);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 登录事件
	 */
	protected void login() {
		// The mobile field is checked before the code field, so when both are empty only the phone
		// prompt shows.
		String mobile = mobileEdt.getText().toString();
		String checkcode = checkcodeEdt.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(getApplicationContext(), "请输入手机号",Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(checkcode)) {
			Toast.makeText(getApplicationContext(), "请输入验证码",Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog();
			// The fourth argument, "mobile", is the login type sent with the mobile number and
			// code.
			new UserTask(this).login(this, mobile, checkcode,"mobile", new UICallback() {
				@Override
				public void callback(int statusCode, String response) {
					// The dialog is hidden first so that every exit below, including the early
					// returns, leaves it closed.
					hideProgressDialog();
					if (statusCode == 200) {
						if (!TextUtils.isEmpty(response)) {
							// 检查请求结果
							if (!UICallback.checkRequest(LoginActivity.this,	response))
							{
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								if (code == 200) {
									// A notifyUrl is stored only when it is non-empty, so an empty
									// or missing value keeps whatever was cached before.
									String notifyUrl = jsonObj.optString("notifyUrl");
									if (!TextUtils.isEmpty(notifyUrl)) {
										ShareCacheUtils.getInstance(LoginActivity.this).putString("notifyUrl",notifyUrl);
									}
									JSONObject userJson = jsonObj.optJSONObject("user");
									if(userJson!=null){
										// optString returns an empty string for a missing key, so
										// absent user fields are saved as "" rather than null.
										UserModel user = new UserModel();
										user.setId(userJson.optString("id"));
										user.setAddTime(userJson.optString("addTime"));
										user.setHeadPic(userJson.optString("headPic"));
										user.setLoginType(userJson.optString("loginType"));
										user.setMobile(userJson.optString("mobile"));
										user.setNickname(userJson.optString("nickname"));
										user.setOpenId(userJson.optString("openId"));
										user.setSex(userJson.optString("sex"));
										user.setLoginSign(userJson.optString("loginSign"));
										user.setLastTime(userJson.optString("lastTime"));
										// The user is written to the shared cache first, then to
										// Constant. MainActivity is then opened and finish()
										// removes this screen, so Back does not return to login.
										ShareCacheUtils.getInstance(getApplicationContext()).saveUser(user);
										Constant.initUserInfo(user);
										Toast.makeText(getApplicationContext(), "登录成功",Toast.LENGTH_LONG).show();
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										startActivity(intent);
										finish();
										// Returning here skips the generic "请求失败" toast below,
										// which is meant only for empty bodies and parse errors.
										return;
									}else {
										Toast.makeText(getApplicationContext(), "登录失败",Toast.LENGTH_LONG).show();
										return;
									}

								} else{
									Toast.makeText(getApplicationContext(), "登录失败",Toast.LENGTH_LONG).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reached when the body is empty or when JSON parsing threw, for example
						// because "code" is missing or is not an int.
						Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * 初始化七鱼客服
	 * @return
	 */
	private YSFOptions ysfOptions() {
		// Builds customer-service options with a status-bar small icon, sets this activity's class
		// as the service entrance, and adds a default power-saving config. The result is also
		// stored in the static DemoCache.ysfOptions so other code can read it.
		YSFOptions options = new YSFOptions();
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
		options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_status_bar_notifier;
		Utils.setServiceEntranceActivity(options.statusBarNotificationConfig, getClass());
		options.savePowerConfig = new SavePowerConfig();
		DemoCache.ysfOptions = options;
		return options;
	}

	private void getCheckcode(String phone){
		// 定义一个倒计时的内部类
		countTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCheckcodeTxt.setClickable(false);
				getCheckcodeTxt.setText(getString(	R.string.tip_re_submit, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// Puts the button back to its clickable "获取验证码" state. The failure branches below
				// also call this directly.
				getCheckcodeTxt.setClickable(true);
				getCheckcodeTxt.setText("获取验证码");
			}
		};
		// The countdown starts before the request is sent, so the button is locked while the
		// request is still pending.
		countTimer.start();
		
		showProgressDialog();
		new UserTask(this).getCheckcode(phone, 1, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// 检查请求结果
						if (!UICallback.checkRequest(LoginActivity.this,
								response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj != null) {
								// The server's "msg" is shown and the method returns, so the
								// countdown keeps running after a successful send.
								Toast.makeText(getApplicationContext(), jsonObj.getString("msg"),Toast.LENGTH_LONG).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(countTimer != null){
						// Calling onFinish first restores the button, and cancel then stops any
						// later onTick that would lock it again.
						countTimer.onFinish();
						countTimer.cancel();
					}
					Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_LONG).show();
				} else {
					if(countTimer != null){
						countTimer.onFinish();
						countTimer.cancel();
					}
					Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
