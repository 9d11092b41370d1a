/*
 * Lists news items in groups of five. The first row of each group uses a layout that also shows
 * the item's modify time; the other rows use a plainer layout. Both layouts share the image and
 * title views, which are filled after the layout is chosen. setModelList and addModelList change
 * the backing list and refresh the view.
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
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 *
 */
public class InfoAdapter extends ArrayAdapter<InfoModel> {
	private Context context;
	private List<InfoModel> modelList;
	
	public InfoAdapter(Context context,List<InfoModel> modelList){
		super(context, 0,modelList);
		this.context = context;
		this.modelList = modelList;
	}
	
	public List<InfoModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<InfoModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}
	
	public void addModelList(List<InfoModel> modelList){
		if(this.modelList==null){
			// A null list is replaced before appending; a null argument makes addAll throw.
			this.modelList = new ArrayList<InfoModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList==null?0:modelList.size();
	}
	@Override
	public InfoModel getItem(int position) {
		// Needs a non-null list and a position below getCount().
		return modelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		InfoModel news = getItem(position);
		// Positions 0, 5 and 10 take item_info with the time; positions 1 to 4 and 6 to 9 take
		// item_info2.
		if(position == 0||position%5==0){//每五个出现一组
			view = LayoutInflater.from(context).inflate(R.layout.item_info, null);
			TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
			timeTxt.setText(news.getModifyTime());
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.item_info2, null);
		}
		// Both layouts must contain infoImg and infoTitleTxt, since these are looked up on
		// whichever view was inflated.
		ImageView infoImg = (ImageView) view.findViewById(R.id.infoImg);
		TextView infoTitleTxt = (TextView) view.findViewById(R.id.infoTitleTxt);
		ImageLoader.getInstance().displayImage(news.getPicUrl(), infoImg,R.drawable.img_info);
		infoTitleTxt.setText(news.getTitle());
		return view;
	}

}
