/*
 * Shows the parameters of one product on a read-only screen. initUI sets the layout and the title,
 * takes the serialized ProductModel passed under the "data" extra, and then calls initView.
 * initView looks up fourteen text views and, when the model is present, copies one model field
 * into each. Only the stock value gets a unit appended; every other field is shown as the getter
 * returns it.
 */
package com.alderia.brotherjade.ui.mall;

import android.os.Bundle;
import android.widget.TextView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.xdfc.R;

public class ProductDataActivity extends BaseActivity {

	private TextView stockTxt;// 库存
	private TextView productNoTxt;// 货号
	private TextView opaqueTxt;// 透光性
	private TextView flawTxt;// 瑕疵描述
	private TextView descriptionTxt;// 种水描述
	private TextView placeTxt;// 玉石产地
	private TextView processTxt;// 加工工艺
	private TextView certificateTxt;// 证书编号
	private TextView partsTxt;// 配件品名
	private TextView styleTxt;// 款式
	private TextView sizeTxt;// 尺寸
	private TextView colorTxt;// 颜色
	private TextView priceTxt;// 价格
	private TextView productPlaceTxt;// 制品产地
	/**
	 * Set only in initUI from the launching intent, and read only by initView; it stays null when
	 * the intent has no "data" extra.
	 */
	ProductModel productModel;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_data);
		initTop("商品参数");
		// The model has to be read before initView runs, because initView fills the text views
		// from it. If the extra is absent, the views keep their layout text.
		productModel = (ProductModel) getIntent().getSerializableExtra("data");
		initView();
	}

	/**
	 * This must run after setContentView, because findViewById only searches the layout set there.
	 */
	private void initView() {
		stockTxt = (TextView) findViewById(R.id.stockTxt);
		productNoTxt = (TextView) findViewById(R.id.productNoTxt);
		opaqueTxt = (TextView) findViewById(R.id.opaqueTxt);
		flawTxt = (TextView) findViewById(R.id.flawTxt);
		descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
		placeTxt = (TextView) findViewById(R.id.placeTxt);
		processTxt = (TextView) findViewById(R.id.processTxt);
		certificateTxt = (TextView) findViewById(R.id.certificateTxt);
		partsTxt = (TextView) findViewById(R.id.partsTxt);
		styleTxt = (TextView) findViewById(R.id.styleTxt);
		sizeTxt = (TextView) findViewById(R.id.sizeTxt);
		colorTxt = (TextView) findViewById(R.id.colorTxt);
		priceTxt = (TextView) findViewById(R.id.priceTxt);
		productPlaceTxt = (TextView) findViewById(R.id.productPlaceTxt);
		if (productModel != null) {
			// String concatenation turns the stock into text whatever type getStock returns, so a
			// stock of 3 shows as "3件". The other setters pass the getter result straight through.
			stockTxt.setText(productModel.getStock() + "件");
			productNoTxt.setText(productModel.getProductNo());
			opaqueTxt.setText(productModel.getOpaque());
			flawTxt.setText(productModel.getFlaw());
			descriptionTxt.setText(productModel.getDescription());
			placeTxt.setText(productModel.getPlace());
			processTxt.setText(productModel.getProcess());
			certificateTxt.setText(productModel.getCertificate());
			partsTxt.setText(productModel.getParts());
			sizeTxt.setText(productModel.getSize());
			colorTxt.setText(productModel.getColor());
			styleTxt.setText(productModel.getStyle());
			priceTxt.setText(productModel.getPrice());
			productPlaceTxt.setText(productModel.getProductPlace());
		}

	}

}
