/*
 * Shows the user's orders, reusing rows through a ViewHolder kept in each row's tag. getView hides
 * every action button, sets the status label from the order's status code, and then shows only the
 * actions that code allows. Orders with activity code "4" never get refund, nor cancel while
 * unpaid. Each button's listener is rebound on every call, so it acts on that position's order.
 * The buttons open refund, logistics, wallet or detail screens, pass the order id to DialogUtils
 * dialogs, or start a customer-service chat. deleteOrder drops an order by id.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.ProductDetail;
import com.alderia.brotherjade.fragment.MyOrderFragment;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.ui.my.LogisticsDetailActivity;
import com.alderia.brotherjade.ui.my.MyOrderDetailActivity;
import com.alderia.brotherjade.ui.my.MyWalletActivity;
import com.alderia.brotherjade.ui.my.OrderRefundActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.Tools;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderAdapter extends ArrayAdapter<OrderModel> {

	private List<OrderModel> modelList;
	private Context context;
	/**
	 * Optional; when it is set, the refund button calls setReLoad(true) on it before opening the
	 * refund screen.
	 */
	private MyOrderFragment myOrderFragment;

	public MyOrderFragment getMyOrderFragment() {
		return myOrderFragment;
	}

	public void setMyOrderFragment(MyOrderFragment myOrderFragment) {
		this.myOrderFragment = myOrderFragment;
	}

	public List<OrderModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<OrderModel> modelList) {
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	public void addModelList(List<OrderModel> modelList) {
		if (this.modelList == null) {
			this.modelList = new ArrayList<OrderModel>();
		}
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}

	/**
	 * 订单删除
	 * 
	 * @param orderId
	 */
	public void deleteOrder(String orderId) {
		// Removes only the first order with a matching id, then refreshes even when nothing
		// matched; orderId must be non-null.
		if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				OrderModel orderModel = modelList.get(i);
				if (orderId.equals(orderModel.getId())) {
					modelList.remove(orderModel);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	public MyOrderAdapter(Context context, List<OrderModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public OrderModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
	 * the row view's tag.
	 */
	class ViewHolder {
		TextView timeTxt,// 购买时间
				statusTxt,// 订单状态
				productNameTxt,// 商品名称
				priceTxt,// 商品价格
				numTxt,// 购买数量
				applyRefundTxt,// 申请退款
				moneyWhereTxt,// 退款何处
				showLogisticsTxt,// 查看物流
				cancelOrderTxt,// 取消订单
				confirmReceiveTxt,// 确认收货
				goPayTxt, deleteTxt,customServiceTxt;
		ImageView productImg;// 商品图片
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle, so one is inflated with its holder
		// attached; otherwise the holder is read back from the tag.
		if (convertView == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
			viewHolder = new ViewHolder();
			viewHolder.timeTxt = (TextView) view.findViewById(R.id.timeTxt);
			viewHolder.statusTxt = (TextView) view.findViewById(R.id.statusTxt);
			viewHolder.productNameTxt = (TextView) view.findViewById(R.id.productNameTxt);
			viewHolder.priceTxt = (TextView) view.findViewById(R.id.priceTxt);
			viewHolder.numTxt = (TextView) view.findViewById(R.id.numTxt);
			viewHolder.productImg = (ImageView) view.findViewById(R.id.productImg);
			viewHolder.customServiceTxt = (TextView) view.findViewById(R.id.customServiceTxt);
			viewHolder.applyRefundTxt = (TextView) view.findViewById(R.id.applyRefundTxt);
			viewHolder.moneyWhereTxt = (TextView) view.findViewById(R.id.moneyWhereTxt);
			viewHolder.showLogisticsTxt = (TextView) view.findViewById(R.id.showLogisticsTxt);
			viewHolder.cancelOrderTxt = (TextView) view.findViewById(R.id.cancelOrderTxt);
			viewHolder.confirmReceiveTxt = (TextView) view.findViewById(R.id.confirmReceiveTxt);
			viewHolder.goPayTxt = (TextView) view.findViewById(R.id.goPayTxt);
			viewHolder.deleteTxt = (TextView) view.findViewById(R.id.deleteTxt);
			view.setTag(viewHolder);
			convertView = view;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the visibility of the order they last showed, so each action button
		// is hidden first and the status blocks below turn on only what applies; customServiceTxt
		// is not touched here.
		viewHolder.applyRefundTxt.setVisibility(View.GONE);
		viewHolder.deleteTxt.setVisibility(View.GONE);
		viewHolder.moneyWhereTxt.setVisibility(View.GONE);
		viewHolder.showLogisticsTxt.setVisibility(View.GONE);
		viewHolder.cancelOrderTxt.setVisibility(View.GONE);
		viewHolder.confirmReceiveTxt.setVisibility(View.GONE);
		viewHolder.goPayTxt.setVisibility(View.GONE);

		final OrderModel order = getItem(position);

		viewHolder.timeTxt.setText(order.getAddTime());
		
		ImageLoader.getInstance().displayImage(order.getProductPic(), viewHolder.productImg, R.drawable.pic_shangpin);
		viewHolder.productNameTxt.setText(order.getProductName());
		// The price passes through Tools.covertAmount for display, while the customer-service note
		// below uses the total as returned.
		viewHolder.priceTxt.setText("￥" + Tools.covertAmount(order.getTotalPrice()));
		viewHolder.numTxt.setText("x" + order.getProductNum());

		/*
		 * 1:待付款 2: 待发货 3：待收货 4：已完成 10：退款中 11：已退款 12：已取消
		 */
		if ("1".equals(order.getStatus())) {
			// For status 1, cancel is offered only when the activity code is not "4", and pay is
			// always offered; getActivity must be non-null here and in the blocks below.
			viewHolder.statusTxt.setText("待付款");
			Log.i("shit", "---" + order.getActivity());
			if(order.getActivity().equals("4")){
				viewHolder.cancelOrderTxt.setVisibility(View.GONE);
			}else{
				viewHolder.cancelOrderTxt.setVisibility(View.VISIBLE);
			}
			viewHolder.goPayTxt.setVisibility(View.VISIBLE);
		}

		// Statuses 2 and 3 offer refund only for activity codes other than "4"; status 3 also
		// shows logistics and confirm-receipt.
		if ("2".equals(order.getStatus())) {
			viewHolder.statusTxt.setText("待发货");
			if(!order.getActivity().equals("4")){
				viewHolder.applyRefundTxt.setVisibility(View.VISIBLE);
			}
		}

		if ("3".equals(order.getStatus())) {
			viewHolder.statusTxt.setText("待收货");
			viewHolder.showLogisticsTxt.setVisibility(View.VISIBLE);
			viewHolder.confirmReceiveTxt.setVisibility(View.VISIBLE);
			if(!order.getActivity().equals("4")){
				viewHolder.applyRefundTxt.setVisibility(View.VISIBLE);
			}
		}

		// Status 4 shows logistics, and it offers refund only when the activity code is not "4"
		// and the refund flag is "1"; for example, activity "1" with refund "0" shows logistics
		// alone.
		if ("4".equals(order.getStatus())) {
			viewHolder.statusTxt.setText("已完成");
			viewHolder.deleteTxt.setVisibility(View.GONE);
			viewHolder.showLogisticsTxt.setVisibility(View.VISIBLE);
			if(!order.getActivity().equals("4") && "1".equals(order.getRefund())){
				viewHolder.applyRefundTxt.setVisibility(View.VISIBLE);
			}
		}

		// Statuses 10 and 11 only set the label and leave every action hidden; status 12 also
		// offers deletion.
		if ("10".equals(order.getStatus())) {
			viewHolder.statusTxt.setText("退款中");
		}

		if ("11".equals(order.getStatus())) {
			viewHolder.statusTxt.setText("已退款");
		}

		if ("12".equals(order.getStatus())) {
			viewHolder.statusTxt.setText("已取消");
			viewHolder.deleteTxt.setVisibility(View.VISIBLE);
		}

        // Listeners are set on every bind, even for hidden buttons, so a recycled row never keeps
        // a listener bound to its previous order.
        viewHolder.deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogUtils.deleteOrderDialog(context, MyOrderAdapter.this, order.getId(), null);
            }
        });

		viewHolder.applyRefundTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (myOrderFragment != null) {
					myOrderFragment.setReLoad(true);
				}
				Intent intent = new Intent(context, OrderRefundActivity.class);
				intent.putExtra("orderId", order.getId());
				context.startActivity(intent);
			}
		});

		viewHolder.moneyWhereTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MyWalletActivity.class);
				context.startActivity(intent);
			}
		});

		viewHolder.showLogisticsTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (order != null) {
					Intent intent = new Intent(context, LogisticsDetailActivity.class);
					intent.putExtra("orderModel", order);
					context.startActivity(intent);
				}
			}
		});

		viewHolder.cancelOrderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtils.cancelOrderDialog(context, order.getId(), null, MyOrderAdapter.this);
			}
		});

		viewHolder.confirmReceiveTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtils.confirmShouhuoDialog(context, order.getId(), null);
			}
		});

		viewHolder.goPayTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pay button opens the order detail screen by order id instead of starting
				// payment from the list.
				Intent intent = new Intent(context, MyOrderDetailActivity.class);
				intent.putExtra("orderId", order.getId());
				context.startActivity(intent);
			}
		});
		
		
		 // The label is captured after the status blocks, so the chat description carries the text
		 // just set, e.g. 订单状态：待收货 for status 3.
		 final String statusStr=viewHolder.statusTxt.getText().toString();
		 viewHolder.customServiceTxt.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 // Builds a product card from the order's name, picture, total, order number and
                 // status label, marked always-send, and passes it with the service address and
                 // title to MyOrderDetailActivity.consultService.
                 ProductDetail pd = new ProductDetail.Builder()
                 .setTitle(order.getProductName())
                 .setPicture(order.getProductPic())
                 .setNote("订单金额："+order.getTotalPrice())
                 .setDesc("订单编号："+order.getOrderNo()+",订单状态："+statusStr)
                 .setAlwaysSend(true)
                 .create();
                 Log.i("jdoe", "order=" + String.valueOf(order));
                 MyOrderDetailActivity.consultService(context,"https://ssl.shop.example:8443","示例商城",pd);
             }
         });

		return convertView;
	}
}
