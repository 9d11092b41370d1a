/*
 * Opens a web page in a WebView with JavaScript enabled, taking the address and top-bar title from
 * the "url" and "title" intent extras. When the "flag" extra is "1", a new listener on the
 * inherited pageBackImg starts MainActivity and finishes this screen, replacing any listener
 * already on it.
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
public class WebActivity extends BaseActivity {

	protected ImageButton backImgBtn;
	protected TextView titleTxt;
	WebView webView;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		webView = (WebView)findViewById(R.id.webView);
		// This runs before the flag check, so the flag-"1" listener set later on pageBackImg is
		// the one that stays.
		initBack();
		String flag= getIntent().getStringExtra("flag");
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		Log.i("devlog", "title=" + title + ", url=" + url);
		initTop(title);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// flag "1": back button returns to the main screen
		if("1".equals(flag)){
			pageBackImg.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {				
					Intent intent = new Intent(WebActivity.this, MainActivity.class);		
					startActivity(intent);
					finish();
				}
			});
		}
		// Set before loadUrl so the first load and later link taps stay in this WebView rather
		// than opening a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}


}
