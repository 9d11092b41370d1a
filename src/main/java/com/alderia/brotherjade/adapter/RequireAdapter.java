/*
 * Lists RequireModel entries, each row showing the content and add time from item_require.
 * deleteRerquire drops the entry with a matching id and redraws the list. getView builds a fresh
 * row on every call.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alderia.brotherjade.model.RequireModel;
import com.alderia.xdfc.R;

import java.util.List;

/**
 * 历史需求, rows of a SwipeListView: front view (content, time) and back view (delete). A tap
 * on the back view reaches the list's listener, which asks DialogUtils.deleteRequire.
 */
public class RequireAdapter extends ArrayAdapter<RequireModel> {
	private Context context;
	private List<RequireModel> modelList;

	public RequireAdapter(Context context, List<RequireModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
	}

	/**
	 * Removes the require with this id once the server has deleted it.
	 */
	public void deleteRerquire(String requireId) {
		if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				// The given id is the receiver of equals, so it must be non-null, while an entry
				// with a null id simply does not match.
				if (requireId.equals(modelList.get(i).getId())) {
					// Only the first entry with this id is removed; the break also stops the loop
					// right after the index shift that remove causes.
					modelList.remove(i);
					break;
				}
			}
			// Runs even when no id matched, so the list redraws either way.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public RequireModel getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on each call, so no state left on an
		// earlier row view carries over to another entry.
		View view = LayoutInflater.from(context).inflate(R.layout.item_require, parent, false);
		RequireModel require = getItem(position);
		TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
		TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		contentTxt.setText(require.getContent());
		timeTxt.setText(require.getAddTime());
		return view;
	}
}
