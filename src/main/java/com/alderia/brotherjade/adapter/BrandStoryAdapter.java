/*
 * Shows brand story entries as rows with a title, an optional English title and an optional cover
 * image. Each getView inflates a new row and fills it from the item at that position. The list is
 * fixed at construction, since there is no method here to replace or extend it.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.BrandStoryModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 品牌故事
 *
 */
public class BrandStoryAdapter extends ArrayAdapter<BrandStoryModel> {
	private Context context;
	private List<BrandStoryModel> modelList;
	public BrandStoryAdapter(Context context,List<BrandStoryModel> modelList){
		super(context, 0,modelList);
		this.context = context;
		this.modelList = modelList;
	}
	@Override
	public int getCount() {
		// A null list yields an empty view rather than an exception.
		return modelList==null?0:modelList.size();
	}
	@Override
	public BrandStoryModel getItem(int position) {
		// Needs a non-null list and a position below getCount().
		return modelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_brand_story, null);
		BrandStoryModel brandStory = getItem(position);
		TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		TextView engTxt = (TextView) view.findViewById(R.id.engTxt);
		ImageView brandImg = (ImageView) view.findViewById(R.id.brandImg);
		titleTxt.setText(brandStory.getTitle());
		// A null or empty cover URL skips the image load, leaving whatever the layout sets on
		// brandImg.
		if(brandStory.getCoverPic()!=null&&brandStory.getCoverPic().length()>0){
			ImageLoader.getInstance().displayImage(brandStory.getCoverPic(), brandImg,R.drawable.img_enterprice);
		}
		// A missing English title leaves engTxt with its layout default text.
		if(brandStory.getEnglishTitle()!=null&&brandStory.getEnglishTitle().length()>0){
			engTxt.setText(brandStory.getEnglishTitle());
		}
		return view;
	}

}
