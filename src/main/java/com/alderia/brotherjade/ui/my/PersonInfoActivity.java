/*
 * Shows and edits the signed-in user's profile: nickname, sex, mobile, avatar and default shipping
 * address. initUI loads the cached user, paints the views once and wires the rows that open the
 * address, nickname and sex editors. onResume then calls userInfo, which fetches fresh data,
 * writes it into the shared UserModel and the cache, and repaints through the handler. Avatar
 * changes come back through onActivityResult, which turns a gallery or camera result into a file
 * path and hands it to uploadHead, which shows the returned image URL on success.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.UploadHeadModel;
import com.alderia.xdfc.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
	private View addressLayout;
	ImageView headImg;
	/**
	 * Object returned by App.getCurrentUser(); userInfo sets its fields in place before saving it
	 * back to the cache.
	 */
	UserModel user;
	
	// 名字
	private TextView nameTxt;
	// 地址电话
	private TextView addressMobileTxt;
	// 地址
	private TextView addressTxt;
	
	/**
	 * These three are filled only from the default address in userInfo, so they are null until
	 * that first response arrives.
	 */
	private String name;
	private String addressMobile;
	private String address;
	
	private TextView nicknameTxt; // 昵称
	private TextView sexTxt; // 性别
	private TextView mobileTxt; // 手机号
	
	/**
	 * Runs initView again when userInfo posts a message with what == 1, repainting every view from
	 * the updated user and address fields.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initView();
			}
		}
	};
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_info);
		initTop("个人资料");
		// initUser runs before App.getCurrentUser() is read; userInfo repeats the same
		// saveUser-then-initUser pair after a refresh.
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		headImg = (ImageView) this.findViewById(R.id.headImg);
		// The first paint uses only cached data; name, addressMobile and address are still null
		// here, so the address views start empty.
		initView();
		
		addressLayout = findViewById(R.id.addressLayout);
		
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, AddressActivity.class);
				// The editors get the user id; when they close, onResume calls userInfo, so their
				// changes appear after a server refresh.
				intent.putExtra("userId", user.getId());
				startActivity(intent);
			}
		});
		
		this.findViewById(R.id.headPicLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.showModifyHeadDialog(PersonInfoActivity.this);
			}
		});
		
		this.findViewById(R.id.nicknameLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, ModifyPersonInfoActivity.class);
				intent.putExtra("type", "nickname");
				// Passes the text the view currently shows, which stays at its layout text when
				// the user has no nickname.
				intent.putExtra("nickname", nicknameTxt.getText().toString());
				intent.putExtra("userId", user.getId());
				startActivity(intent);
				
			}
		});
		
		this.findViewById(R.id.sexLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, ModifyPersonInfoActivity.class);
				intent.putExtra("type", "sex");
				intent.putExtra("sex", sexTxt.getText().toString());
				intent.putExtra("userId", user.getId());
				startActivity(intent);
			}
		});
	}
	
	private void initView() {
		nicknameTxt = (TextView) findViewById(R.id.nicknameTxt);
		Log.i("shit", "user.getNickname()=" + user.getNickname());
		// A null or empty nickname leaves the view's current text as it is rather than clearing
		// it.
		if(user.getNickname()!=null && user.getNickname().length()>0){
			nicknameTxt.setText(user.getNickname());
		}
		
		sexTxt = (TextView) findViewById(R.id.sexTxt);
		if(user.getSex()!=null && user.getSex().length()>0){
			// Sex is a code: "1" shows 男 and "2" shows 女; any other value leaves the previous
			// text.
			if(user.getSex().equals("2")){
				sexTxt.setText("女");
			}else if(user.getSex().equals("1")){
				sexTxt.setText("男");
			}
		}
		
		ImageLoader.getInstance().displayImage(user.getHeadPic(), headImg, R.drawable.img_head);
		
		mobileTxt = (TextView) findViewById(R.id.mobileTxt);
		if(user.getMobile()!=null && user.getMobile().length()>0){
			mobileTxt.setText(user.getMobile()); // 手机号
		}
		
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		// setText(null) shows an empty field, which is what happens before the default address has
		// been loaded.
		nameTxt.setText(name);

		addressMobileTxt = (TextView) findViewById(R.id.addressMobileTxt);
		addressMobileTxt.setText(addressMobile);
		
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		addressTxt.setText(address);
		
		
	}
	
	/**
	 * 用户详情
	 */
	protected void userInfo() {
		// A user without an id sends no request, so the screen keeps showing the cached data.
		if(user.getId()!=null && user.getId().length()>0){
			showProgressDialog();
			new UserTask(this).userInfo(user.getId(), new UICallback() {
	
				public void callback(int statusCode, String response) {
					// 处理请求结果
					hideProgressDialog();
					// Only a 200 status with a non-empty body that passes checkRequest is parsed;
					// other outcomes end silently and leave the screen unchanged.
					if (statusCode == 200) {
						if (!TextUtils.isEmpty(response)) {
							// 检查请求是否合法
							if (!UICallback.checkRequest(PersonInfoActivity.this, response)) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								int code = jsonObj.getInt("code");
								// A body code other than 200 also ends silently; the repaint
								// message below is sent only on success.
								if (code == 200) { // 处理成功
									JSONObject userJson = jsonObj.optJSONObject("user");
									if(userJson!=null){
										// optString yields an empty string for a missing key, so
										// absent fields blank the old values instead of keeping
										// them.
										user.setId(userJson.optString("id")); // id
										user.setAddTime(userJson.optString("addTime")); // 用户添加时间
										user.setHeadPic(userJson.optString("headPic")); // 用户头像
										user.setLoginType(userJson.optString("loginType")); // 用户登录类型
										user.setMobile(userJson.optString("mobile"));  // 用户手机号码
										user.setNickname(userJson.optString("nickname")); // 用户昵称
										user.setOpenId(userJson.optString("openId")); // 用户openid
										user.setSex(userJson.optString("sex")); // 用户的性别，1: 男 2: 女
										user.setLoginSign(userJson.optString("loginSign")); // 登录标识
										user.setLastTime(userJson.optString("lastTime")); // 上次登录时间
										// Saves first, then reloads the cache, so later reads of
										// the cache see the refreshed profile.
										ShareCacheUtils.getInstance(getApplicationContext()).saveUser(user);
										ShareCacheUtils.getInstance(getApplicationContext()).initUser();
									}
									
									JSONArray addressList = jsonObj.optJSONArray("addressList");
									if(addressList!=null && addressList.length()>0){
										for(int i=0;i<addressList.length();i++){
											JSONObject uJson = (JSONObject) addressList.get(i);
											// Only entries with isDefault equal to 2 are used; if
											// several match, the last one wins because each
											// overwrites the fields. If none match, the previous
											// values stay.
											if(uJson.getInt("isDefault")==2){
												name = uJson.getString("username");
												addressMobile = uJson.getString("mobile"); 
												String district = uJson.getString("district");
												// A district of the literal text "null" in any case
												// becomes empty. For example province "P", city "C",
												// district "null", street "S" and address "A" gives
												// "PCSA".
												if("null".equalsIgnoreCase(district)){
													district="";
												}
												address = uJson.getString("province")
														+uJson.getString("city")
														+district
														+uJson.getString("street")
														+uJson.getString("address");
											}
										}
									}
									
									// Posts what = 1 so the handler runs initView with the new
									// user and address fields.
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
									
								} 
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						} 
						
					} 
				}
			});
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching here instead of in initUI refetches the profile each time the screen comes back
		// to the front, including after the address, nickname and sex editors close.
		userInfo();
	}
	
	/**
	 * 处理系统或自己应用返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("luohf", "---onActivityResult---");
		String imgPath = "";
		if (resultCode == RESULT_OK) {	
			// 选择图库
			if (requestCode == 10) {
				String temp = data.getData().toString();
				if (temp.startsWith("content://")) {
					imgPath = ImageUtils.getPathOfPhotoURI(this, data);
				} else {
					if (temp.startsWith("file:///")) {
						temp = temp.substring(7);
					}
					try {
						imgPath = URLDecoder.decode(temp, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
			// 拍照
			} else if (requestCode == 11) {
				// The camera result is read from the fixed file head.jpg under brotherjade on
				// external storage, not from the returned Intent; if that file is missing, imgPath
				// stays empty.
				File tempFile = new File(new File(Environment.getExternalStorageDirectory(), "brotherjade"), "head.jpg");	
				if (tempFile.exists()) {
					imgPath = tempFile.getAbsolutePath();
				} 
			} 
			
			// 显示图像
			if (TextUtils.isEmpty(imgPath)) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			
			} else {
				File file = new File(imgPath);
				// A resolved path that does not exist shows the failure toast and returns early.
				if(!file.exists()) {
					Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				File smallFile = null;
				
				if (smallFile == null) {
					smallFile = file;
				}
				
				try {
					FileInputStream inputStream = new FileInputStream(imgPath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, options);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// smallFile always equals file at this point, so the original image file is what
				// gets uploaded.
				UploadHeadModel uploadHead = new UploadHeadModel();
				uploadHead.setAvatar(smallFile);
				
				uploadHead(uploadHead);
				
			}
			
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uploads the avatar file and, on success, shows the server's fileUrl in headImg. The user
	 * model is not changed here; headPic changes only when userInfo next parses the server's user.
	 */
	private void uploadHead(final UploadHeadModel uploadHead) {
		showProgressDialog();
		
		new UserTask(this).uploadFile(uploadHead.getAvatar(), new UICallback() {
			
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Code 200 shows the new image and 修改成功, and any other code shows 修改失败. An empty
				// body, a parse error or a non-200 status falls through to 请求失败, and a failed
				// checkRequest shows nothing.
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						// 检查请求是否合法
						if (!UICallback.checkRequest(PersonInfoActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) { // 处理成功
								
								String filePath = jsonObj.getString("filePath"); //服务器本机图片路径
								String fileUrl = jsonObj.getString("fileUrl"); // 图片访问地址
								// 加载头像
								ImageLoader.getInstance().displayImage(fileUrl, headImg, R.drawable.img_head);
								
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
								return;
										
							} else {
								Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_LONG).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
							
					} 
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
							
				} else {
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
}
