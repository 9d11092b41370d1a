/*
 * Lists the user's saved favourites as swipeable rows that can be unfavourited or opened. getView
 * builds one row per item and picks its price line from the item's activity code. It wires the
 * row's DragView so a foreground tap opens the product, auction or info detail screen for that
 * code. The cancel button sends cancelCollect through UserTask and at once drops the item via
 * deleteCollect. getCount and getItem read modelList, so the setters change what the list shows.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.info.InfoDetailActivity;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.ProductDetailActivity;
import com.alderia.brotherjade.widget.DragView;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectNewAdapter extends ArrayAdapter<CollectModel> {

	/**
	 * Backing list read by getCount and getItem; when it is null the adapter reports zero rows.
	 */
	private List<CollectModel> modelList;
	private Context context;

	public MyCollectNewAdapter(Context context, List<CollectModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	public List<CollectModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<CollectModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list first if none was set; the argument must be non-null because addAll is
	 * called on it.
	 */
	public void addModelList(List<CollectModel> modelList) {
		if (this.modelList == null) {
			this.modelList = new ArrayList<CollectModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public CollectModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes only the first item whose id matches, and refreshes even when nothing matched;
	 * collectId must be non-null since equals is called on it.
	 */
	public void deleteCollect(String collectId) {
		if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				CollectModel collectModel = modelList.get(i);
				if (collectId.equals(collectModel.getId())) {
					modelList.remove(collectModel);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the row and its listeners always belong to the
		// current position.
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_collect_new, null);
		
		final CollectModel collectModel = getItem(position);
		
		final TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		final TextView saleTxt = (TextView) view.findViewById(R.id.saleTxt);
		final TextView brotherTxt = (TextView) view.findViewById(R.id.brotherTxt);
		final TextView statusTxt = (TextView) view.findViewById(R.id.statusTxt);
		TextView cancelColectTxt = (TextView) view.findViewById(R.id.cancelColectTxt);
		ImageView productImg = (ImageView) view.findViewById(R.id.productImg);
		ImageLoader.getInstance().displayImage(collectModel.getProductPic(), productImg, R.drawable.pic_shangpin);
		
		titleTxt.setText(collectModel.getProductName());
		
		// Both prices are HTML so that Html.fromHtml colours the amount; the brother price is
		// shown by default, and the branches below may replace it.
		String price = "秒杀价：<font color='#790417'>￥"+collectModel.getKillPrice()+"</font>";
		final String brother = "兄弟价：<font color='#790417'>￥"+collectModel.getPrice()+"</font>";
		saleTxt.setText(Html.fromHtml(brother));
		statusTxt.setVisibility(View.INVISIBLE);
		
		 String activity = collectModel.getActivity();
		 
		 // The activity code must be non-null here. Code "1" keeps the default price and hides
		 // brotherTxt, and "2" swaps in the kill price.
		 if(activity.equals("1")){
			 brotherTxt.setVisibility(View.GONE);
		 }else if(activity.equals("2")){
			 brotherTxt.setVisibility(View.GONE);
			 saleTxt.setText(Html.fromHtml(price));
		 }else if(activity.equals("4")){
			 // For code "4" the price line is hidden and brotherTxt shows the start price instead,
			 // e.g. a start price of 500 reads 起拍价：￥500.
			 brotherTxt.setVisibility(View.VISIBLE);
			 saleTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			 saleTxt.setVisibility(View.GONE);
			 brotherTxt.setText("起拍价：￥"+collectModel.getStartPrice());
		 }else if("3".equals(activity)){
			 // Code "3" puts the modify time in the price line; any other code keeps the default
			 // price and the layout's brotherTxt visibility.
			 titleTxt.setText(collectModel.getProductName());
			 saleTxt.setText(collectModel.getModifyTime());
			 brotherTxt.setVisibility(View.GONE);
		 }
		
		
		cancelColectTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server request is asynchronous, while the local removal on the next line
				// happens at once, so the row disappears before the server answers.
				cancelCollect(collectModel.getProductId());
				deleteCollect(collectModel.getId());
			}
		});
		
		final DragView dv = (DragView) view.findViewById(R.id.drag_view);
		dv.setOnDragStateListener(new DragView.DragStateListener() {
			@Override
			public void onOpened(DragView id) {
				
			}

			@Override
			public void onClosed(DragView id) {

			}

			// Codes "1" and "2" open the product screen, "4" the auction screen and "3" the info
			// screen, each with a new model holding only the product id under "data"; other codes
			// do nothing.
			@Override
			public void onForegroundViewClick(DragView id, View view) {
				String activity = collectModel.getActivity();
				if("1".equals(activity) || "2".equals(activity)){//普通商品 秒杀商品
					Intent intent=new Intent(context, ProductDetailActivity.class);
					String productId = collectModel.getProductId();
					ProductModel productModel=new ProductModel();
					productModel.setId(productId);
					intent.putExtra("data", productModel);
					context.startActivity(intent);
				}else if("4".equals(activity)){
					Intent intent=new Intent(context, AuctionDetailActivity.class);
					ProductModel productModel=new ProductModel();
					productModel.setId(collectModel.getProductId());
					intent.putExtra("data", productModel);
					context.startActivity(intent);
				}else if("3".equals(activity)){
					Intent intent =new Intent(context, InfoDetailActivity.class);
					InfoModel model=new InfoModel();
					model.setId(collectModel.getProductId());
					intent.putExtra("data", model);
					context.startActivity(intent);
				}
			}

			@Override
			public void onBackgroundViewClick(DragView id, View view) {

			}
		});

		return view;
	}

	protected void cancelCollect(String productId) {
		UserTask userTask = new UserTask(context);
		userTask.cancelCollect(productId, new UICallback() {

			@Override
			public void callback(int status, String returnJson) {
				// Only a 200 status whose body passes checkRequest shows the toast; any other
				// result is dropped, and the item is already gone from the list either way.
				if (status == 200) {
					if (UICallback.checkRequest(context, returnJson)) {
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
						notifyDataSetChanged();
					}
				}
			}
		});

	}
}
