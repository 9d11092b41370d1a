/*
 * Shows product categories in two panes: a single-choice list of main types and a grid of the
 * chosen type's subtypes. initUI seeds the main list with one local entry, wires both panes and
 * the search box, then calls requestData. requestData appends the server's types and preselects
 * the first of them. Picking a main type goes through initThirdType, which either fills the grid
 * with subtypes or, when the type has none, opens that type's product list at once. Picking a grid
 * cell always opens the product list for that subtype.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alderia.brotherjade.adapter.ProductMainTypeAdapter;
import com.alderia.brotherjade.adapter.ProductTypeAdapter;
import com.alderia.brotherjade.model.ProductTypeModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.ui.mall.ProductListActivity;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类
 */
public class ProductTypeFragment extends BaseFragment {
	
	private ListView typeListView;
	private GridView typeGridView;
	
	/**
	 * Backs the main list: index 0 is the local entry, server types follow from index 1, and list
	 * positions index straight into it.
	 */
	List<ProductTypeModel> productTypeList;
	private ProductTypeAdapter productTypeAdapter;
	/**
	 * Holds the grid's initial empty rows; initThirdType later swaps the adapter's rows for a
	 * type's own subtype list.
	 */
	private List<ProductTypeModel> subTypeList;
	private ProductMainTypeAdapter productMainTypeAdapter;
	private EditText pageSearchEdt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_product_type, inflater, container);
	}

	@Override
	public void initUI() {
		findViewById(R.id.pageBackImg).setVisibility(View.GONE);
		
		// Rebuilt on each initUI, so the server types appended by requestData start right after
		// the single local entry.
		productTypeList = new ArrayList<ProductTypeModel>();
		ProductTypeModel type = new ProductTypeModel();
		// Local entry with id "-1" that sits at index 0, ahead of the server types.
		type.setId("-1");
		type.setTypeName("所有分类");
		productTypeList.add(type);

		typeListView = (ListView) findViewById(R.id.typeListView);
		typeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		List<ProductTypeModel> modelList = new ArrayList<ProductTypeModel>();
		productMainTypeAdapter = new ProductMainTypeAdapter(getActivity(), modelList);
		typeListView.setAdapter(productMainTypeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Positions match productTypeList because requestData gives the adapter that same
				// list.
				if (productTypeList != null) {
					initThirdType(productTypeList, position);
				}
			}
		});
		
		typeGridView = (GridView) findViewById(R.id.typeGridView);
		subTypeList = new ArrayList<ProductTypeModel>();
		productTypeAdapter = new ProductTypeAdapter(getActivity(), subTypeList);
		typeGridView.setAdapter(productTypeAdapter);
		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductTypeModel productType = (ProductTypeModel) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				intent.putExtra("data", productType);
				startActivity(intent);
			}
		});
		
		
		pageSearchEdt = (EditText) findViewById(R.id.pageSearchEdt);
		// Not focusable, so a tap does not raise the keyboard here; it opens the search screen
		// instead.
		pageSearchEdt.setFocusable(false);
		pageSearchEdt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
			}
		});
		
		requestData();
	}

	private void requestData() {
		showProgressDialog();
		new ProductTask(getActivity()).productType(new UICallback() {
			
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Any status other than 200, a code other than 200, or a parse error ends at the
				// failure toast below; a 200 reply with no list array returns without a toast.
				if(statusCode == 200){
					if(TextUtils.isEmpty(response)){
						Toast.makeText(getActivity(), "请求失败",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkRequest(getActivity(), response)) {
						return;
					}
					try {
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if (code == 200) {
							JSONArray listJson = jsonObj.optJSONArray("list");
							if(listJson != null){
								Gson gson = new Gson();
								List<ProductTypeModel> list = gson.fromJson(listJson.toString(), new TypeToken<List<ProductTypeModel>>(){}.getType());
								
								if (productTypeList != null) {
									// Server types are appended after the local entry rather than
									// replacing it, so each call adds to the list, and a second
									// request would add the same types again.
									productTypeList.addAll(list);
								} else {
									productTypeList = list;
								}
								
								productMainTypeAdapter.setModelList(productTypeList);
								// Index 1, the first server type, is selected and its subtypes
								// shown by default; one without subtypes opens its product list
								// only when tapped. If the server list is empty, get(1) fails
								// and the catch shows the failure toast.
								typeListView.setSelection(1);
								typeListView.setItemChecked(1, true);
								
								if (productTypeList.get(1).getSubTypeList() != null) {
									initThirdType(productTypeList, 1);
								}
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(getActivity(), "请求失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 选择三级类目
	 * @param productTypeList
	 * @param position
	 */
	protected void initThirdType(List<ProductTypeModel> productTypeList,int position) {
		// 三级类目
		List<ProductTypeModel> subTypeList = productTypeList.get(position).getSubTypeList();
		// A type without subtypes is a leaf: its product list opens at once, and the grid is
		// cleared so it no longer shows the previous type's subtypes.
		if(subTypeList==null){
			ProductTypeModel productType = productTypeList.get(position);
			Intent intent = new Intent(getActivity(), ProductListActivity.class);
			intent.putExtra("data", productType);
			startActivity(intent);
			productTypeAdapter.setModelList(null);
		}else{
			// The grid adapter now holds the chosen type's own subtype list, so grid positions map
			// onto it.
			productTypeAdapter.setModelList(subTypeList);
		}
	}
	
}
