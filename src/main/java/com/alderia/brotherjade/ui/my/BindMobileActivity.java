/*
 * Links a mobile number to the account passed in as the intent extra "data" and then signs the
 * user in. The user first asks for an SMS code, which starts a 60-second lockout on the button and
 * sends bindSms. They then submit the number and code through bindMobile. A successful reply
 * carries a "user" object, which is saved as the current user before MainActivity opens. A second
 * button sends an authorization request through App.WX_API instead, and ysfOptions builds a
 * customer-service SDK config and caches it in DemoCache.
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
import com.alderia.brotherjade.util.ViewUtils;
import com.alderia.xdfc.R;

import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity {

	private EditText mobileEdt, checkcodeEdt;
	TextView getCheckcodeTxt;
	private CountDownTimer countTimer;
	View mobileDelImg;

	/**
	 * Set once in initUI, and both requests read it: login sends its id and openId, and
	 * getCheckcode sends its openId.
	 */
	UserModel userModel = null;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_mobile);
		initTop("绑定手机号码");

		// getSerializableExtra returns null when the caller sets no "data" extra;
		// userModel.getId() and getOpenId() would then throw on the first request.
		userModel = (UserModel) getIntent().getSerializableExtra("data");

		mobileEdt = (EditText) findViewById(R.id.mobileEdt);
		checkcodeEdt = (EditText) findViewById(R.id.checkcodeEdt);
		getCheckcodeTxt = (TextView) findViewById(R.id.getCheckcodeTxt);
		mobileDelImg = findViewById(R.id.mobileDelImg);
		ViewUtils.doTextChange(mobileEdt, mobileDelImg);

		getCheckcodeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = mobileEdt.getText().toString();
				// An empty number only shows a toast, so neither the countdown nor the SMS request
				// starts.
				if (TextUtils.isEmpty(mobile)) {

					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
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
				// Sends the request only; the reply does not come back through any code in this
				// activity.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	/**
	 * Checks the number first and then the code; each empty field shows its own toast and sends no
	 * request.
	 */
	protected void login() {
		String mobile = mobileEdt.getText().toString();
		String checkcode = checkcodeEdt.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this.getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
		} else {
			if (TextUtils.isEmpty(checkcode)) {
				Toast.makeText(this.getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
			} else {

				// The dialog is hidden as the callback's first step, so it closes on every
				// outcome, including early returns.
				showProgressDialog();
				new UserTask(this).bindMobile(this, userModel.getId(), mobile, userModel.getOpenId(), checkcode, new UICallback() {

					@Override
					public void callback(int statusCode, String response) {
						hideProgressDialog();

						if (statusCode == 200) {
							if (!TextUtils.isEmpty(response)) {
								// When checkRequest rejects the body, the callback returns without
								// a toast of its own.
								if (!UICallback.checkRequest(BindMobileActivity.this, response)) {
									return;
								}
								try {
									JSONObject jsonObj = new JSONObject(response);
									// getInt throws when "code" is missing or not numeric, which
									// lands in the catch and its generic failure toast.
									int code = jsonObj.getInt("code");
									String msg = jsonObj.optString("msg");
									// Success needs three things: HTTP 200, a body code of 200,
									// and a non-null "user" object. Any other result shows the
									// server's msg or the generic failure text.
									if (code == 200) {
										JSONObject userJson = jsonObj.optJSONObject("user");
										if (userJson != null) {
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
											// The user is stored and Constant.initUserInfo runs
											// before MainActivity starts. finish() then removes
											// this screen, so Back does not return to it.
											ShareCacheUtils.getInstance(getApplicationContext()).saveUser(user);
											Constant.initUserInfo(user);
											Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

											Intent intent = new Intent(getApplicationContext(), MainActivity.class);
											startActivity(intent);
											finish();
										} else {
											Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
								}
							}

							else {
								Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
						}

					}
				});
			}
		}

	}

	/**
	 * Cancels any earlier timer so that only one countdown drives the button. The countdown starts
	 * before the request goes out, so the button stays locked while the request is in flight.
	 */
	private void getCheckcode(String phone) {
		if (countTimer != null) {
			countTimer.cancel();
		}
		// Runs for 60000 ms with a tick every 1000 ms, and the label shows whole seconds left. For
		// example, 42800 ms left gives 42800 / 1000 = 42.
		countTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getCheckcodeTxt.setClickable(false);
				getCheckcodeTxt.setText(getString(R.string.tip_re_submit, (millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				getCheckcodeTxt.setClickable(true);
				getCheckcodeTxt.setText("获取验证码");
			}
		};
		countTimer.start();
		showProgressDialog();
		new UserTask(this).bindSms(phone, userModel.getOpenId(), new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();

				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(BindMobileActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj != null) {
								// The server's msg is shown whatever the code is. A non-200 code
								// calls onFinish directly to restore the label and clickability at
								// once, and cancel stops the ticks that remain.
								Toast.makeText(getApplicationContext(), jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
								int code = jsonObj.getInt("code");
								if (code != 200) {
									if (countTimer != null) {
										countTimer.onFinish();
										countTimer.cancel();
									}
								}
								// Returns after any parsed reply, so the reset below runs only for
								// an empty body or a parse exception.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (countTimer != null) {
						countTimer.onFinish();
						countTimer.cancel();
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					if (countTimer != null) {
						countTimer.onFinish();
						countTimer.cancel();
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 生成客服 SDK 配置并缓存到 DemoCache
	 */
	private YSFOptions ysfOptions() {
		// Sets the small notification icon and a default power config, then stores the same
		// instance in DemoCache.ysfOptions before returning it.
		YSFOptions options = new YSFOptions();
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
		options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_status_bar_notifier;
		options.savePowerConfig = new SavePowerConfig();
		DemoCache.ysfOptions = options;
		return options;
	}

}
