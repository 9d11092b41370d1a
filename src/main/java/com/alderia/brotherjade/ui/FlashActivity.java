/*
 * Shows the launch screen for a fixed wait, then opens either the one-time guide or MainActivity.
 * While the screen is up it fetches the welcome ad into the image view. On the timed path it also
 * caches the product option list through ShareCacheUtils. The guide flag picks the path, and the
 * guide path clears that flag so later launches take the timed path. A tap on the ad sets isAd and
 * finishes, and each delayed runnable checks isAd before it navigates.
 */
package com.alderia.brotherjade.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.request.IndexTask;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashActivity extends BaseActivity {
	
	ImageView welcomeImg;
	
	long startTime;
	
	/**
	 * Launch screen duration in milliseconds, used as the guide delay and as the total wait that
	 * flash() aims for.
	 */
	long wait_time = 3000L;
	
	/**
	 * Set when the ad is tapped, so the pending runnable skips opening the guide or MainActivity.
	 */
	boolean isAd = false;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		welcomeImg = (ImageView) findViewById(R.id.welcomeImg);
		
		requestWelcomeAd();
		
		welcomeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the IndexAdModel stored by requestWelcomeAd's callback, passed on
				// with the fixed argument "1".
				CommonUtils.adClickEvent(FlashActivity.this, (IndexAdModel)welcomeImg.getTag(),"1");
				isAd = true;
				finish();
			}
		});
		
		// On the guide path the product list is not requested and flash() is not called; the guide
		// opens after the full wait_time.
		if(ShareCacheUtils.getInstance(this).isShowGuide()){
			new Handler().postDelayed(new Runnable(){  
		        public void run() {  
		        	if(isAd){
		        		return;
		        	}
		        	Intent intent = new Intent(FlashActivity.this,GuideActivity.class);
		        	startActivity(intent);
		        	// Clearing the flag after starting the guide makes every later launch take the
		        	// else branch.
		        	ShareCacheUtils.getInstance(FlashActivity.this).setShowGuide(false);
		        	finish();
		        } 
		    }, wait_time);
		}else{
			// Recorded just before flash(), so the elapsed time there is near zero and the delay
			// comes out close to the full wait_time.
			startTime = System.currentTimeMillis(); 	
			requestProductOptionList();
			flash();
		}
	}
	
	private void flash(){
		// Remaining part of the wait: 200 ms elapsed gives 3000 - 200 = 2800 ms, while 3500 ms
		// elapsed clamps to 0 so navigation is posted at once.
		long delay = System.currentTimeMillis()-startTime;
		if(delay<wait_time){
			 delay = wait_time - delay;
		}else{
			delay = 0;
		}
		new Handler().postDelayed(new Runnable(){  
	        public void run() {  
	        	if(!isAd){
	        		Intent intent = new Intent(FlashActivity.this,MainActivity.class);
		        	startActivity(intent);
		        	finish();
	        	}
	        } 
	    }, delay);
	}
	
	public void requestWelcomeAd(){
		IndexTask task = new IndexTask(this);
		task.welcomeAd(new UICallback() {
			
			@Override
			public void callback(int code, String result) {
				try{
					// Both the HTTP status and the body's own "code" must be 200; otherwise the
					// default welcome image stays.
					if(code==200&&!TextUtils.isEmpty(result)){
						JSONObject jsonObj = new JSONObject(result);
						int result_code = jsonObj.getInt("code");
						if(result_code==200){
							JSONObject obj = jsonObj.optJSONObject("data");
							Gson gson = new Gson();
							// If "data" is absent, obj is null and toString throws. The catch
							// below swallows it, as it does for malformed JSON or a missing
							// "code".
							IndexAdModel indexAd = gson.fromJson(obj.toString(), IndexAdModel.class);
							if(welcomeImg!=null){
								welcomeImg.setTag(indexAd);
								// R.drawable.img_welcome is the image shown while the picture
								// loads or if loading fails.
								ImageLoader.getInstance().displayImage(indexAd.getProductPic(), welcomeImg, R.drawable.img_welcome);
							}
							JSONObject adMapJson = jsonObj.optJSONObject("adMap");
							if(adMapJson!=null){
								IndexAdModel adMapModel = gson.fromJson(adMapJson.toString(),IndexAdModel.class );
								if(adMapModel!=null){
									Log.i("appdebug", "--pre-load=="+adMapModel.getProductPic());
									// Requests the adMap picture ahead of use without binding it
									// to any view; the listener ignores every outcome.
									ImageLoader.getInstance().loadImage(adMapModel.getProductPic(),new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String arg0, View arg1) {}
										
										@Override
										public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
										
										@Override
										public void onLoadingComplete(String arg0, View arg1,
												Bitmap arg2) {}
										
										@Override
										public void onLoadingCancelled(String arg0, View arg1) {}
									});
								}
							}
							Log.i("appdebug","indexAd="+ indexAd.getProductPic());
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	public void requestProductOptionList(){
		ProductTask task = new ProductTask(this);
		task.productOptionList(new UICallback() {
			
			@Override
			public void callback(int code, String result) {
				try{
					if(code==200&&!TextUtils.isEmpty(result)){
						JSONObject jsonObj = new JSONObject(result);
						int result_code = jsonObj.getInt("code");
						if(result_code==200){
							// If "list" is missing, list is null and toString throws into the
							// catch, so nothing is stored and any earlier cached value remains.
							JSONArray list = jsonObj.optJSONArray("list");
							// Stored as the raw JSON array text, without parsing it here.
							ShareCacheUtils.getInstance(FlashActivity.this).putString("productOptionModelList", list.toString());
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

}
