/*
 * Full-screen pager for a product's pictures and videos, opened with a serialized ProductPicModel
 * list and a start index. initUI builds ImagePageAdapter over that list, attaches a circle
 * indicator and jumps to the start page. Each page is a zoomable PhotoView whose tag holds the
 * picture URL. A tap either plays the item's video or closes the screen, and a long press offers
 * to save the picture through longClickEvent.
 */
package com.alderia.brotherjade.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.ProductPicModel;
import com.alderia.brotherjade.ui.mall.VideoPlayActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.xdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

@SuppressLint("NewApi")
public class ImageBrowseActivity extends BaseActivity {
	
	private ViewPager imagePager;
	
	private ImagePageAdapter imagePageAdapter;
	
	private CirclePageIndicator indicator;
	
	private List<ProductPicModel> imageList;
	
	private int position;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_browse);
		
		// A missing "data" extra leaves the list null, which getCount reports as zero pages; a
		// missing "position" defaults to the first page.
		imageList =  (List<ProductPicModel>)getIntent().getSerializableExtra("data");
		position = getIntent().getIntExtra("position", 0);
		
		imagePager = (ViewPager) findViewById(R.id.imagePager);
		// Keeps one page on each side of the current one alive, so at most three page views exist
		// at once.
		imagePager.setOffscreenPageLimit(1);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		
		imagePageAdapter = new ImagePageAdapter(imageList);
		imagePager.setAdapter(imagePageAdapter);
		indicator.setViewPager(imagePager);
		
		// Called after the adapter and indicator are attached so both start on the requested page.
		imagePager.setCurrentItem(position);
		
	}
	
	
	/**
	 * 长按事件
	 * @param v
	 */
	private void longClickEvent( View v){
		// The tag is the picture URL that instantiateItem put on the PhotoView; a view without a
		// tag does nothing.
		Object obj = v.getTag();
		if(obj!=null){
			Log.i("appdebug", "path="+obj);
			String imgUrl = obj.toString();
			if(imgUrl!=null){
				DialogUtils.showSaveImageDialog(ImageBrowseActivity.this,imgUrl);
			}
		}
	}
	
	
	class ImagePageAdapter extends PagerAdapter{
		
		/**
		 * Number of upcoming getItemPosition calls that must still report POSITION_NONE after a
		 * data change.
		 */
		int childCount = 0;
		
		private List<ProductPicModel> imageUrlList;

		public ImagePageAdapter(List<ProductPicModel> imageUrlList){
			this.imageUrlList = imageUrlList;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Set before super so that, during the refresh, the ViewPager's getItemPosition calls
			// for its current pages get POSITION_NONE and those pages are rebuilt rather than
			// reused with stale content.
			childCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Counts down once per call. With 3 items the next 3 calls return POSITION_NONE, and
			// after that the PagerAdapter default applies again.
			if(childCount>0){
				childCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ProductPicModel picModel  = imageUrlList.get(position);
			// Inflated without a parent; the view is attached below with full-size layout params.
			final View view =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_browse, null);
			PhotoView imageView = (PhotoView)view.findViewById(R.id.photoView);
			ImageView videoTagImg = (ImageView) view.findViewById(R.id.videoTagImg);
			
			imageView.setTag(picModel.getProductPic());
			// ImageScaleType.NONE asks the loader not to scale the picture, and default_image is
			// shown until it loads; the listener ignores every outcome.
			ImageLoader.getInstance().displayImage(picModel.getProductPic(), imageView,R.drawable.default_image, ImageScaleType.NONE, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(final String imageUri,final View view) {}
				
				@Override
				public void onLoadingFailed(String arg0, final View view, FailReason arg2) {}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
				
			container.addView(view,ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
				
			// resType "2" marks a video item: the tag icon is shown and a tap opens the player
			// instead of closing the screen.
			if("2".equals(picModel.getResType())){
				videoTagImg.setVisibility(View.VISIBLE);
			}else{
				videoTagImg.setVisibility(View.GONE);
			}
				
			imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(ImageView view, float x, float y) {
					if("2".equals(picModel.getResType())){
						Intent intent = new Intent(ImageBrowseActivity.this,VideoPlayActivity.class);
						intent.putExtra("data", picModel);
						startActivity(intent);
						// Zero for both transition resources switches off the enter and exit
						// animations.
						ImageBrowseActivity.this.overridePendingTransition(0, 0);
					}else{
						finish();
						ImageBrowseActivity.this.overridePendingTransition(0, 0);
					}
					
				}
			});
			
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					longClickEvent(arg0);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the page view returned by instantiateItem, so removing it detaches
				// exactly that page.
				container.removeView((View)object);
		}
		

		@Override
		public int getCount() {
			return imageUrlList == null ? 0 : imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return (view == object);
		}
		
	}
}
