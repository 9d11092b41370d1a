/*
 * Shows TracesModel entries as rows with the station text and the time. Rows come from the
 * adapter's own modelList field, so setModelList and addModelList control what is listed. Each row
 * view is inflated fresh, and only the entry at position 0 gets a different icon.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.brotherjade.model.TracesModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends ArrayAdapter<TracesModel> {

    private List<TracesModel> modelList;
    private Context context;

    public LogisticsAdapter(Context context, List<TracesModel> modelList) {
        super(context, 0, modelList);
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    public void setModelList(List<TracesModel> modelList) {
        this.modelList = modelList;
        this.notifyDataSetChanged();
    }

    public void addModelList(List<TracesModel> modelList) {
        if (this.modelList == null) {
            this.modelList = new ArrayList<TracesModel>();
        }
        // Extends the existing list in place; a null field is replaced by an empty list first, but
        // a null argument would fail in addAll.
        this.modelList.addAll(modelList);
        this.notifyDataSetChanged();
    }

    @Override
    public TracesModel getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_logistics_details, null);

        TracesModel tracesModel = getItem(position);

        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
        contentTxt.setText(tracesModel.getAcceptStation());

        TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        timeTxt.setText(tracesModel.getAcceptTime());

        ImageView wuliuImg = (ImageView) view.findViewById(R.id.image);
        // Only the first row swaps its image; every other row keeps the image from the layout,
        // which holds because each row view is newly inflated and never inherits the first row's
        // icon.
        if (position == 0) {
            wuliuImg.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_wuliu1));
        }

        return view;
    }

}
