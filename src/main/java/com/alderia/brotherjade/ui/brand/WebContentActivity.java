/*
 * Renders an HTML string from the "content" intent extra in a WebView with JavaScript enabled,
 * titled from the "title" extra. It follows the same steps as WebActivity but loads markup instead
 * of a URL. When "flag" is "1", the back image starts MainActivity and finishes this screen.
 */
package com.alderia.brotherjade.ui.brand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.xdfc.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebContentActivity extends BaseActivity {
	
	protected ImageButton backImgBtn;
	protected TextView titleTxt;
	WebView webView;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		webView = (WebView)findViewById(R.id.webView);
		// Called before the flag check, so a flag-"1" listener set on pageBackImg afterwards
		// replaces any listener already there.
		initBack();
		String flag= getIntent().getStringExtra("flag");
		String content = getIntent().getStringExtra("content");
		String title = getIntent().getStringExtra("title");
		Log.i("devlog", "title=" + title);
		initTop(title);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// flag "1": back button returns to the main screen
		if("1".equals(flag)){
			pageBackImg.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {				
					Intent intent = new Intent(WebContentActivity.this, MainActivity.class);		
					startActivity(intent);
					finish();
				}
			});
		}
		webView.setWebViewClient(new WebViewClient());
		// Passing null as both the base URL and the history URL makes WebView use about:blank for
		// them, so relative links in the content have no real page to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}


}
