/*
 * Shows a notice page chosen by the "type" extra. The type picks the title and is sent to the
 * server, and the returned HTML is loaded into a WebView. Non-200 statuses, parse errors and a
 * missing map show no message here.
 */
package com.alderia.brotherjade.ui.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.xdfc.R;

import org.json.JSONObject;

public class NeedKnowActivity extends BaseActivity{
	
	private WebView webView;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_need_know);
		webView = (WebView)findViewById(R.id.webView);
		String type = getIntent().getStringExtra("type");
		// "1" and "2" pick their own titles; any other value gets the third.
		if (type.equals("1")){
			initTop("服务保障");
		}else if (type.equals("2")){
			initTop("结缘须知");
		}else{
			initTop("保证金须知");
		}
		
		needKnow(type);
	}
	
	private void needKnow(String type){
		
		showProgressDialog();
		new UserTask(this).needKnow(type, new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
			    hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (!checkRequest(NeedKnowActivity.this, response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int code = jsonObj.getInt("code");
                            if (code == 200) {
                                // Only a code-200 reply with a "needKnowMap" object shows
                                // anything. Its "content" is HTML, and a missing key throws into
                                // the catch below.
                                JSONObject needKnowJson = jsonObj.optJSONObject("needKnowMap");
                                if (needKnowJson != null){
                                	String content = needKnowJson.getString("content");
                                	// With a WebViewClient set, links tapped in the page load
                                	// inside this WebView instead of being handed to another app.
                                	webView.setWebViewClient(new WebViewClient());
                    		        webView.loadDataWithBaseURL(null,content,"text/html", "utf-8",null);

                                }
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
