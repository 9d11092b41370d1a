/*
 * Browses product categories on two levels: main types in a single-choice list and the subtypes of
 * the chosen type in a grid. The main list starts with a local "所有分类" entry whose id is "-1", and
 * requestData appends the server's types after it and then selects the first server type. Tapping
 * a main type shows its subtypes in the grid. If that type has no subtype list,
 * ProductListActivity opens for the type itself. Tapping a subtype always opens
 * ProductListActivity, and the search field only forwards to SearchActivity.
 */
package com.alderia.brotherjade.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.ProductMainTypeAdapter;
import com.alderia.brotherjade.adapter.ProductTypeAdapter;
import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玉石商城分类查询<br>
 * 
 */
public class ProductTypeActivity extends BaseActivity {

	/** 商品类型数据集合 */
	List<ProductTypeModel> productTypeList;

	/** 主类型视图 */
	private ListView typeListView;
	/** 主类型适配器 */
	private ProductMainTypeAdapter productMainTypeAdapter;
	/** 子类型数据集合 */
	private List<ProductTypeModel> subTypeList;
	/** 子类型视图 */
	private GridView typeGridView;
	/** 子类型适配器 */
	private ProductTypeAdapter productTypeAdapter;

	/** 查询文本框 */
	private EditText pageSearchEdt;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_type);
		initBack();

		// The local entry sits at index 0. The main adapter starts with an empty list, so this
		// entry appears only once requestData succeeds.
		productTypeList = new ArrayList<ProductTypeModel>();
		ProductTypeModel type = new ProductTypeModel();
		type.setId("-1");
		type.setTypeName("所有分类");
		productTypeList.add(type);

		typeListView = (ListView) findViewById(R.id.typeListView);
		typeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		List<ProductTypeModel> modelList = new ArrayList<ProductTypeModel>();
		productMainTypeAdapter = new ProductMainTypeAdapter(this, modelList);
		typeListView.setAdapter(productMainTypeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used as an index into productTypeList, which is the list
				// the adapter was last given.
				if (productTypeList != null) {
					initThirdType(productTypeList, position);
				}
			}
		});

		typeGridView = (GridView) findViewById(R.id.typeGridView);
		subTypeList = new ArrayList<ProductTypeModel>();
		productTypeAdapter = new ProductTypeAdapter(this, subTypeList);
		typeGridView.setAdapter(productTypeAdapter);
		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped subtype is passed as the type for the product list screen.
				ProductTypeModel productType = (ProductTypeModel) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
				intent.putExtra("data", productType);
				startActivity(intent);
			}
		});

		pageSearchEdt = (EditText) findViewById(R.id.pageSearchEdt);
		pageSearchEdt.setFocusable(false);
		pageSearchEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(intent);
			}
		});
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		new ProductTask(this).productType(new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if (!UICallback.checkRequest(ProductTypeActivity.this, response)) {
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								JSONArray listJson = jsonObj.optJSONArray("list");
								if (listJson != null) {
									Gson gson = new Gson();
									List<ProductTypeModel> list = gson.fromJson(listJson.toString(), new TypeToken<List<ProductTypeModel>>() {
									}.getType());
									if (productTypeList != null) {
										// addAll keeps the local entry at index 0, ahead of the
										// server types.
										productTypeList.addAll(list);
									} else {
										productTypeList = list;
									}
									productMainTypeAdapter.setModelList(productTypeList);
									// After loading, position 1 is selected and its sub types are
									// shown. Position 1 is the first server type, so the local
									// entry is skipped; with no server types nothing is selected.
									// A leaf type opens its product list only when tapped.
									if (productTypeList.size() > 1) {
										typeListView.setSelection(1);
										typeListView.setItemChecked(1, true);

										productTypeAdapter.setModelList(productTypeList.get(1).getSubTypeList());
									}
								}
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// This toast also covers a non-200 code and parsing errors, which fall through
					// from the try block.
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Only a null subtype list opens the product list; an empty non-null list just shows an empty
	 * grid. For example, a main type whose getSubTypeList() returns null opens ProductListActivity
	 * with that type and empties the grid.
	 */
	protected void initThirdType(List<ProductTypeModel> productTypeList, int position) {
		List<ProductTypeModel> subTypeList = productTypeList.get(position).getSubTypeList();
		if (subTypeList == null) {
			ProductTypeModel productType = productTypeList.get(position);
			Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
			intent.putExtra("data", productType);
			startActivity(intent);
			// The grid is cleared, so the previous type's subtypes are no longer shown when the
			// user comes back to this screen.
			productTypeAdapter.setModelList(null);
		} else {
			productTypeAdapter.setModelList(subTypeList);
		}
	}

}
