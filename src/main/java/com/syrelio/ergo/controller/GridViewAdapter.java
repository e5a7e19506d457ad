/*
 * Backs a grid whose cells each show an item's text and a thumbnail. The constructor decodes all
 * thumbnails up front into a list kept parallel to the items. Each image comes from the file named
 * by the item's text inside the given folder, sampled toward 80 by 80. getView then only binds the
 * text and the cached bitmap at the same position, and it reuses cells through a holder kept in
 * the view tag.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo2.R;

import java.io.File;
import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ItemListModel> arr;
	private ArrayList<Bitmap> arrBitmap;
	private String path;
	public GridViewAdapter(Context context, ArrayList<ItemListModel> arr,
			String path) {
		super();
		this.context = context;
		this.arr = arr;
		this.path = path;
		// Runs last because it reads context, arr and path, so those fields must be set first.
		getArrBitmap();
	}
	/**
	 * Built once, in item order, so index i matches item i; the item list must keep the same
	 * length and order afterwards.
	 */
	private void getArrBitmap() {
		arrBitmap = new ArrayList<Bitmap>();
		for (ItemListModel item : arr) {
			Bitmap bm = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(
					context.getResources(), path + File.separator
							+ item.getText(), 80, 80);
			arrBitmap.add(bm);
		}
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arr.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemListModel item = (ItemListModel) getItem(position);
		ChildHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the cell takes the grid's default layout params.
			convertView = inflater.inflate(R.layout.child_gridview, null);
			holder = new ChildHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.imgCenter);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			// The holder in the tag lets a recycled cell skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// set title
		holder.tvName.setText(item.getText());
		// set Image
		holder.img.setImageBitmap(arrBitmap.get(position));
		return convertView;
	}

	static class ChildHolder {
		private TextView tvName;
		private ImageView img;
	}

}
