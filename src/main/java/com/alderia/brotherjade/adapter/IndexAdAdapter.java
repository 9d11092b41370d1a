/*
 * Supplies ViewPager pages for a list of IndexAdModel banners. instantiateItem inflates
 * item_index_ad, loads the ad's productPic and adds the page to the container, and destroyItem
 * removes it again. The page View itself is the key object. setModelList swaps the list, and
 * together with getItemPosition it makes the pager drop and recreate every page.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 轮播广告: one page per ad; a tap opens what the ad points to.
 */
public class IndexAdAdapter extends PagerAdapter {
	private Context context;
	private List<IndexAdModel> modelList;

	public IndexAdAdapter(Context context, List<IndexAdModel> modelList) {
		this.context = context;
		this.modelList = modelList;
	}

	public void setModelList(List<IndexAdModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt whenever the list is replaced.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page View itself, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so that the click listener below captures this page's ad rather than any later
		// position.
		final IndexAdModel ad = modelList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_index_ad, container, false);
		ImageView indexAdImg = (ImageView) view.findViewById(R.id.indexAdImg);
		ImageLoader.getInstance().displayImage(ad.getProductPic(), indexAdImg, R.drawable.default_image);
		indexAdImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.adClickEvent(context, ad);
			}
		});
		// PagerAdapter leaves adding the page to the adapter; inflate was called with attach
		// false, so without this the page would never appear.
		container.addView(view);
		return view;
	}
}
