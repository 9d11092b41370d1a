/*
 * A ProductListAdapter under its own name that adds no behaviour: the cells, price labels and
 * paging methods all come from the parent.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;

import com.alderia.brotherjade.model.ProductModel;

import java.util.List;

/**
 * 商城首页的新品格子，与商品列表的格子相同
 */
public class MallProductAdapter extends ProductListAdapter {

	public MallProductAdapter(Context context, List<ProductModel> modelList) {
		super(context, modelList);
	}
}
