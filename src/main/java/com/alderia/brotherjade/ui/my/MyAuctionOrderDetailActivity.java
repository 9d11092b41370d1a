/*
 * Shows one auction order that MyAuctionActivity passes as the serializable "data" extra, and
 * links it to the address, auction detail and auction record screens. initUI reads the order and
 * the current user, then intView binds the order's fields to the views and setup picks the status
 * image and tip and wires the three click targets. intView must run first, because setup uses
 * statusImg, tipTxt and auctionRecordTxt found there.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.AuctionOrderModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

public class MyAuctionOrderDetailActivity extends BaseActivity {
	TextView cautionMoneyTxt, orderNoTxt, orderNoTxt2, endTimeTxt, auctionTimeTxt, auctionPriceTxt, auctionRecordTxt, priceTxt,
			tipTxt, productNameTxt;
	ImageView productImg, statusImg;
	AuctionOrderModel auctionOrderModel;
	RelativeLayout addressRelativeLayout, productLayout;
	UserModel user;
	String status;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_order_detail);
		initTop("订单详情");

		// The extra must be present: status is read from it straight away and every view is filled
		// from it.
		auctionOrderModel = (AuctionOrderModel) getIntent().getSerializableExtra("data");
		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		status = auctionOrderModel.getStatus();

		intView();
		setup();
	}

	private void intView() {
		tipTxt = (TextView) findViewById(R.id.tipTxt);
		statusImg = (ImageView) findViewById(R.id.statusImg);
		productImg = (ImageView) findViewById(R.id.productImg);
		// pic_shangpin is shown while the product picture loads or when it cannot be loaded.
		ImageLoader.getInstance().displayImage(auctionOrderModel.getProductPic(), productImg, R.drawable.pic_shangpin);
		auctionRecordTxt = (TextView) findViewById(R.id.auctionRecordTxt);
		priceTxt = (TextView) findViewById(R.id.priceTxt);

		orderNoTxt = (TextView) findViewById(R.id.orderNoTxt);
		orderNoTxt2 = (TextView) findViewById(R.id.orderNoTxt2);
		endTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		auctionTimeTxt = (TextView) findViewById(R.id.auctionTimeTxt);
		auctionPriceTxt = (TextView) findViewById(R.id.auctionPriceTxt);
		cautionMoneyTxt = (TextView) findViewById(R.id.cautionMoneyTxt);
	
		productNameTxt = (TextView) findViewById(R.id.productNameTxt);
		productNameTxt.setText(auctionOrderModel.getProductName());

		orderNoTxt.setText("订单编号:" + auctionOrderModel.getAuctionNo());

		orderNoTxt2.setText(auctionOrderModel.getAuctionNo());

		endTimeTxt.setText(auctionOrderModel.getAuctionEndTime());

		auctionTimeTxt.setText(auctionOrderModel.getModifyTime());

		// The same auction price fills both auctionPriceTxt and priceTxt.
		auctionPriceTxt.setText("￥" + auctionOrderModel.getAuctionPrice());

		cautionMoneyTxt.setText("￥" + auctionOrderModel.getCautionMoney());
		priceTxt.setText("￥" + auctionOrderModel.getAuctionPrice());
	}

	private void setup() {

		// E.g. "1" shows weijiaobao with the pay-the-deposit tip; "2" and "4" show yijiaobao with
		// their own tip; "3" sets only the image, leaving tipTxt as the layout has it; any other
		// status changes neither.
		if (status.equals("1")) {
			statusImg.setImageResource(R.drawable.weijiaobao);
			tipTxt.setText("恭喜您竞拍成功，请在半小时内支付保证金");
		} else if (status.equals("2")) {
			statusImg.setImageResource(R.drawable.yijiaobao);
			tipTxt.setText("竞拍成功我们将会及时通知您, 请及时关注竞拍进展！");
		} else if (status.equals("3")) {
			statusImg.setImageResource(R.drawable.yijiaobao);
		} else if (status.equals("4")) {
			statusImg.setImageResource(R.drawable.yijiaobao);
			tipTxt.setText("很遗憾，您与拍品擦肩而过，欢迎您再次光临");
		}

		addressRelativeLayout = (RelativeLayout) findViewById(R.id.addressRelativeLayout);
		addressRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyAuctionOrderDetailActivity.this, AddressActivity.class);
				// The address screen gets only the user id, not anything from this order.
				intent.putExtra("userId", user.getId());
				startActivity(intent);
			}
		});

		productLayout = (RelativeLayout) findViewById(R.id.productLayout);
		productLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAuctionOrderDetailActivity.this, AuctionDetailActivity.class);
				// Only the product id is set, so AuctionDetailActivity receives a model carrying
				// just that id.
				ProductModel product=new ProductModel();
				product.setId(auctionOrderModel.getProductId());
				intent.putExtra("data",product);
				startActivity(intent);
			}
		});

		auctionRecordTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// auctionStatus "2" sends 3, "1" sends 1, and any other value sends 0.
				int isCautionMoney = 0;
				if (auctionOrderModel.getAuctionStatus().equals("2")) {
					isCautionMoney = 3;
				} else if (auctionOrderModel.getAuctionStatus().equals("1")) {
					isCautionMoney = 1;
				}
				Intent intent = new Intent(MyAuctionOrderDetailActivity.this, AuctionRecordActivity.class);
				intent.putExtra("productId",auctionOrderModel.getProductId());
				// The key is spelled "acutionId"; the receiving screen must read it with the same
				// spelling.
				intent.putExtra("acutionId", auctionOrderModel.getAuctionId());
				intent.putExtra("isCautionMoney", isCautionMoney);
				startActivity(intent);
			}
		});

	}
}
