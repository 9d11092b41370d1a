/*
 * Fills a home-page grid of type tiles, each showing a title and an image. The grid always has 5
 * or 10 cells, whatever the list length. Cells past the end of the list get a null item and are
 * drawn as blank spaces, so the grid keeps its shape.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 首页类型
 * 
 */
public class IndexTypeAdapter extends ArrayAdapter<IndexAdModel> {
    private Context context;
    private List<IndexAdModel> modelList;

    public IndexTypeAdapter(Context context, List<IndexAdModel> modelList) {
        super(context, 0, modelList);
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        // 3 items give 5 cells with 2 blank; 7 items give 10 cells with 3 blank; 12 items give 10
        // cells, so the last 2 items are never shown.
        int count;
        if (modelList == null) {
            count = 0;
        } else {

            if (modelList.size() > 5) {
                count = 10;
            } else {
                count = 5;
            }
        }

        return count;
    }

    @Override
    public IndexAdModel getItem(int position) {
        // Positions past the list end return null instead of throwing. This is what lets getCount
        // report more cells than there are items.
        if (position >= modelList.size()) {
            return null;
        }
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mall, null);
        final IndexAdModel productType = getItem(position);
        TextView typeNameTxt = (TextView) view.findViewById(R.id.typeNameTxt);
        ImageView typePicImg = (ImageView) view.findViewById(R.id.typePicImg);
        if (productType == null) {
            // INVISIBLE rather than GONE keeps the blank cell's space, so the grid layout does not
            // shift.
            typeNameTxt.setVisibility(View.INVISIBLE);
            typePicImg.setVisibility(View.INVISIBLE);
        } else {
            typeNameTxt.setVisibility(View.VISIBLE);
            typePicImg.setVisibility(View.VISIBLE);
            typeNameTxt.setText(productType.getTitle());

            // The icon drawable is the placeholder while the product picture loads.
            ImageLoader.getInstance().displayImage(productType.getProductPic(), typePicImg, R.drawable.iconfont_baoshi,
                    ImageScaleType.NONE);
        }
        return view;
    }

}
