/*
 * Lists a user's collected products, each row showing a picture, the name and a price line whose
 * wording and visibility depend on the product's activity code. Rows come from the modelList
 * field, and deleteCollect removes one entry by id and refreshes the list.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.xdfc.R;

import java.util.List;

public class MyCollectAdapter extends ArrayAdapter<CollectModel> {

    private Context context;
    private List<CollectModel> modelList;

    public MyCollectAdapter(Context context, List<CollectModel> modelList) {
        super(context, 0, modelList);
        this.context = context;
        this.modelList = modelList;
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
     * Removes only the first entry whose id equals collectId and stops at once, so the loop never
     * steps past a removed index. collectId must be non-null because equals is called on it, and
     * notifyDataSetChanged runs even when nothing matched; a null list is left untouched.
     */
    public void deleteCollect(String collectId) {
        if (modelList != null) {

            for (int i = 0; i < modelList.size(); i++) {
                CollectModel collectModelTmp = modelList.get(i);
                if (collectId.equals(collectModelTmp.getId())) {
                    modelList.remove(collectModelTmp);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_collect, null);

        CollectModel collectModel = getItem(position);

        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        TextView saleTxt = (TextView) view.findViewById(R.id.saleTxt);
        TextView brotherTxt = (TextView) view.findViewById(R.id.brotherTxt);
        TextView statusTxt = (TextView) view.findViewById(R.id.statusTxt);

        ImageView productImg = (ImageView) view.findViewById(R.id.productImg);

        ImageLoader.getInstance().displayImage(collectModel.getProductPic(), productImg, R.drawable.pic_shangpin);

        titleTxt.setText(collectModel.getProductName());
        String price = "秒杀价：<font color='#790417'>￥" + collectModel.getKillPrice() + "</font>";
        String brother = "兄弟价：<font color='#790417'>￥" + collectModel.getPrice() + "</font>";

        // The price line starts with the 兄弟价 label and getPrice, and statusTxt is always hidden;
        // the activity branches below adjust this, and any code other than 1 to 4 keeps the
        // default.
        saleTxt.setText(Html.fromHtml(brother));
        statusTxt.setVisibility(View.INVISIBLE);
        // activity must be non-null, since equals is called on it for the first checks. Code 1
        // only hides brotherTxt, 2 swaps in the kill price, 4 hides the price line and puts the
        // start price in brotherTxt, and 3 shows the modify time in place of a price.
        String activity = collectModel.getActivity();
        if (activity.equals("1")) {
            brotherTxt.setVisibility(View.GONE);
        } else if (activity.equals("2")) {
            brotherTxt.setVisibility(View.GONE);
            saleTxt.setText(Html.fromHtml(price));
        } else if (activity.equals("4")) {
            brotherTxt.setVisibility(View.VISIBLE);
            saleTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            saleTxt.setVisibility(View.GONE);
            brotherTxt.setText("起拍价：￥" + collectModel.getStartPrice());
        } else if ("3".equals(activity)) {
            titleTxt.setText(collectModel.getProductName());
            saleTxt.setText(collectModel.getModifyTime());
            brotherTxt.setVisibility(View.GONE);
        }

        return view;
    }

}
