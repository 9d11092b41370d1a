/*
 * Opens the full-screen image browser when a view is tapped. The constructor wraps each image
 * address string in a ProductPicModel tagged with resType "1". onClick then sends that list and
 * the starting index to ImageBrowseActivity.
 */
package com.alderia.brotherjade.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alderia.brotherjade.model.ProductPicModel;
import com.alderia.brotherjade.ui.ImageBrowseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageOnClick implements View.OnClickListener {
	
	Context context;
	
	List<String> smallPicList;
	
	public List<ProductPicModel> getPicList() {
		return picList;
	}

	/**
	 * Replaces the list built by the constructor, so the next click sends whatever list was set
	 * here.
	 */
	public void setPicList(List<ProductPicModel> picList) {
		this.picList = picList;
	}

	List<ProductPicModel> picList;
	
	int position;
	
	/**
	 * context must be an Activity, because onClick casts it to one. picList must not be null, and
	 * an empty list is passed on empty.
	 */
	public ImageOnClick(Context context,List<String> smallPicList,List<String> picList,int position){
		this.smallPicList = smallPicList;
		this.picList = new ArrayList<ProductPicModel>();
		for(int i = 0; i < picList.size(); i++){
			ProductPicModel ppm = new ProductPicModel();
			ppm.setProductPic(picList.get(i));
			ppm.setResType("1");
			this.picList.add(ppm);
		}
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ImageBrowseActivity.class);
		// The keys "data" and "position" have to match the extras that ImageBrowseActivity looks
		// up.
		intent.putExtra("data", (Serializable)picList);
		intent.putExtra("position", position);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(0, 0);
	}

}
