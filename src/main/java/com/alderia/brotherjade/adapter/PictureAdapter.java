/*
 * Feeds a ViewPager banner of product pictures and videos. Each page comes from item_main_ad_pic,
 * loads the picture, and shows a play marker when the resource type is "2". Tapping either image
 * opens the video player for that item, or the image browser with the whole list and the tapped
 * position. setModelList swaps the list, and the refresh forces every page to be rebuilt.
 */
package com.alderia.brotherjade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.ProductPicModel;
import com.alderia.brotherjade.ui.ImageBrowseActivity;
import com.alderia.brotherjade.ui.mall.VideoPlayActivity;
import com.alderia.xdfc.R;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图片显示
 * 
 * 
 */
public class PictureAdapter extends PagerAdapter {
	private Context context;
	private List<ProductPicModel> modelList;

	public PictureAdapter(Context context, List<ProductPicModel> modelList) {
		this.context = context;
		this.modelList = modelList;
	}

	public void setModelList(List<ProductPicModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	/**
	 * Number of upcoming getItemPosition calls that still answer POSITION_NONE after a refresh.
	 */
	int childCount = 0;

	@Override
	public void notifyDataSetChanged() {
		// The counter must be set before calling super, because the superclass refresh is what
		// triggers getItemPosition. With 3 items, the next 3 calls return POSITION_NONE, so
		// ViewPager destroys and re-creates those pages; later calls fall back to the default.
		childCount = getCount();

		super.notifyDataSetChanged();

	}

	@Override
	public int getItemPosition(Object object) {

		if (childCount > 0) {
			childCount--;

			return POSITION_NONE;

		}

		return super.getItemPosition(object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison
		// matches them.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ProductPicModel picModel = modelList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_main_ad_pic, null);

		ImageView indexAdImg = (ImageView) view.findViewById(R.id.indexAdImg);

		final ImageView videoTagImg = (ImageView) view.findViewById(R.id.videoTagImg);// 显示视频播放的按钮

		ImageLoader.getInstance().displayImage(picModel.getProductPic(), indexAdImg, R.drawable.test1);
		container.addView(view);

		if ("2".equals(picModel.getResType())) {//如果是视频广告
			Log.i("picdebug", "picModel.getResType()=="+picModel.getResType());
			videoTagImg.setVisibility(View.VISIBLE);
		} else {
			videoTagImg.setVisibility(View.GONE);
		}
		videoTagImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picClickEvent(position, picModel);
			}
		});

		indexAdImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picClickEvent(position, picModel);
			}
		});

		return view;
	}

	/**
	 * context must be an Activity, or the cast for overridePendingTransition fails; (0, 0) turns
	 * off the transition animation. The whole list is passed as Serializable, so its
	 * implementation must be serializable.
	 */
	private void picClickEvent(int position, ProductPicModel picModel) {
		if ("2".equals(picModel.getResType())) {
			Intent intent = new Intent(context, VideoPlayActivity.class);
			intent.putExtra("data", modelList.get(position));
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(0, 0);
			return;
		} else {
			Intent intent = new Intent(context, ImageBrowseActivity.class);
			intent.putExtra("data", (Serializable)modelList);
			intent.putExtra("position", position);
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(0, 0);
		}
	}

}
