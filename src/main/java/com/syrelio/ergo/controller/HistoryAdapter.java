/*
 * Backs a list of history entries whose row text is the item's full date turned into a short
 * date-time by CommonUtil. Rows are reused through a holder kept in the view tag, and the adapter
 * item id is the model's id.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	private ArrayList<ItemListModel> mListModel;
	private Context mContext;

	public HistoryAdapter(Context _context,
			ArrayList<ItemListModel> _listModel) {
		mContext = _context;
		mListModel = _listModel;
	}

	@Override
	public int getCount() {
		return mListModel.size();
	}

	@Override
	public Object getItem(int position) {
		return mListModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mListModel.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemListModel item = mListModel.get(position);

		ChildHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with false applies the layout's params without attaching the row,
			// which the list view does itself.
			convertView = inflater.inflate(R.layout.history_child_list_layout,
					parent, false);
			holder = new ChildHolder();
			holder.history = (TextView) convertView.findViewById(R.id.tvHistory);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// set id
		holder.id = item.getId();
		holder.history.setText(CommonUtil.convertFullDate2ShortDateTime(item.getText()));

		return convertView;
	}

	static class ChildHolder {
		private int id;
		private TextView history;
	}

}
