/*
 * Base for the app's fragments. setContentView inflates the layout, prepares a loading dialog and
 * then calls the subclass's initUI, so findViewById already works inside initUI. Resume and pause
 * report page start and end to Umeng analytics under the class's simple name.
 */
package com.alderia.brotherjade.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	
	
	
	protected TextView pageTitleTxt;
	
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	
	protected View view;
	/**
	 * Call this from onCreateView: the dialog needs getActivity(), and initUI runs only after view
	 * is set.
	 */
	protected View setContentView(int layoutID, LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(layoutID, container, false);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("加载中，请稍候...");
		
		initUI();
		return view;
	}


	public abstract void initUI();


	/**
	 * Returns null until setContentView has run.
	 */
	public View findViewById(int id) {

		return view != null ? view.findViewById(id) : null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
		Log.i("shit","Umeng onResume Fragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		Log.i("shit","Umeng onPause Fragment");
	}
	
	
	public void showProgressDialog(){
		// Avoids calling show on a dialog that is already showing.
		if(progressDialog!=null&& !progressDialog.isShowing())
		progressDialog.show();
	}
	
	public void hideProgressDialog(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	
}
