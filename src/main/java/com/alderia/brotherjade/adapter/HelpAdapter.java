/*
 * Backs a list of QuestionModel rows, each showing only the question text from item_help. A row is
 * inflated once and its TextView cached in a ViewHolder tag, so recycled rows only have their text
 * rebound.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.QuestionModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 使用帮助的问题列表
 */
public class HelpAdapter extends ArrayAdapter<QuestionModel> {
	private Context context;
	private List<QuestionModel> modelList;

	public HelpAdapter(Context context, List<QuestionModel> modelList) {
		// Resource id 0 is passed because getView inflates item_help itself and does not use
		// ArrayAdapter's default row layout.
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty instead of throwing; getItem has no such guard and is only
		// asked for positions below this count.
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public QuestionModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false);
			holder = new ViewHolder();
			holder.questionTxt = (TextView) convertView.findViewById(R.id.questionTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.questionTxt.setText(getItem(position).getQuestion());
		return convertView;
	}

	/**
	 * Tag payload that saves repeating findViewById each time a recycled row is rebound.
	 */
	class ViewHolder {
		TextView questionTxt;// 问题
	}
}
