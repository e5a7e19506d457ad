package com.syrelio.ergo.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter implements CommonDefine {

	private Context context;
	private ArrayList<ItemListModel> arr;

	/**
	 * Leaves arr null. getCount then returns 0 and getItem returns null, so the list shows empty.
	 */
	public ListAdapter() {
	}

	public ListAdapter(Context context, ArrayList<ItemListModel> arr) {
		this.context = context;
		this.arr = arr;
	}

	@Override
	public int getCount() {
		return arr != null ? arr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An index past the end gives null instead of throwing. A negative index still reaches
		// arr.get and throws.
		return (arr != null && arr.size() > position) ? arr.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A row that type 113 collapsed is not reused for another type: it is inflated anew.
		if (vi == null || (arr.get(position).getType() != 113 && vi.findViewById(R.id.imgLeft).getVisibility() != View.VISIBLE)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.item_list, null);
		}
		// Children are looked up on every bind, since no holder is kept.
		ImageView imgLeft = (ImageView) vi.findViewById(R.id.imgLeft);
		ImageView imgRight = (ImageView) vi.findViewById(R.id.imgRight);
		TextView lblName = (TextView) vi.findViewById(R.id.lblName);

		lblName.setText(arr.get(position).getText());

		int itemType = arr.get(position).getType();
		// Type 0 uses a drawable resource and type 1 a bitmap. Type 113 hides the icon, collapses
		// it to 0 x 0 and sets the label to 16 sp. Any other type leaves the icon as the reused
		// view had it.
		switch (itemType) {
		case 0:
			imgLeft.setImageResource(arr.get(position).getRid());
			break;
		case 1:

			imgLeft.setImageBitmap(arr.get(position).getBitmap());
			break;
		case 113:
			imgLeft.setVisibility(View.INVISIBLE);
			imgLeft.getLayoutParams().height = 0;
			imgLeft.getLayoutParams().width = 0;
			imgLeft.setImageBitmap(null);
			lblName.setTextSize(16);
			break;
		default:
			break;
		}

		return vi;
	}
}
