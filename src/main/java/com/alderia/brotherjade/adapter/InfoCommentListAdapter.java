/*
 * Binds a list of InfoCommentModel comments to list rows, each showing a head image, nickname, add
 * time and comment text. getCount and getItem read the adapter's own modelList field, so
 * setModelList and addModelList are how the shown rows change. Each of them calls
 * notifyDataSetChanged so the list view redraws with the new data.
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
import com.alderia.brotherjade.model.InfoCommentModel;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class InfoCommentListAdapter extends ArrayAdapter<InfoCommentModel> {

    private Context context;
    private List<InfoCommentModel> modelList;

    public InfoCommentListAdapter(Context context, List<InfoCommentModel> modelList) {
        super(context, 0, modelList);
        this.context = context;
        this.modelList = modelList;
    }

    public List<InfoCommentModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<InfoCommentModel> modelList) {
        this.modelList = modelList;
        this.notifyDataSetChanged();
    }

    public void addModelList(List<InfoCommentModel> modelList) {
        if (this.modelList == null) {
            this.modelList = new ArrayList<>();
        }
        // Appends in place to the current list, so the argument must not be null; a null field is
        // first replaced by an empty ArrayList so the first batch can be added.
        this.modelList.addAll(modelList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public InfoCommentModel getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InfoCommentModel comment = getItem(position);

        // A new row view is inflated on every call and convertView is not used, so nothing set on
        // an earlier row carries over to this one.
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_comment_list, null);

        ImageView headImg = (ImageView) view.findViewById(R.id.headImg);
        TextView usernameTxt = (TextView) view.findViewById(R.id.usernameTxt);
        TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
        TextView replyTxt = (TextView) view.findViewById(R.id.replyTxt);

        ImageLoader.getInstance().displayImage(comment.getHeadPic(), headImg, R.drawable.img_head);
        usernameTxt.setText(comment.getNickname());
        timeTxt.setText(comment.getAddTime());
        contentTxt.setText(comment.getCommentContent());

        return view;
    }

}
