/*
 * Shows a BrandStoryModel passed as the "data" extra: its title goes to the top bar through
 * initTop, and its content is rendered as HTML in a WebView.
 */
package com.alderia.brotherjade.ui.brand;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.BrandStoryModel;
import com.alderia.xdfc.R;

public class BrandActivity extends BaseActivity {
	
	private WebView webView;
	BrandStoryModel brandStoryModel;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_brand);
		webView = (WebView)findViewById(R.id.webView);
		
		// Callers must put a BrandStoryModel under "data", because getTitle is called on it below
		// without a null check.
		brandStoryModel = (BrandStoryModel)getIntent().getSerializableExtra("data");
		
		initTop(brandStoryModel.getTitle());
		
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());		
		webView.loadDataWithBaseURL(null, brandStoryModel.getContent(), "text/html", "utf-8", null);
	}
	
}
