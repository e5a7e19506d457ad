/*
 * Supplies a ViewPager with one ImageView per drawable resource id in an int array, stretched to
 * fill the page with FIT_XY. A page view is created when the pager asks for a position and removed
 * when the pager drops it. The array reference is kept as given, so its current length sets the
 * page count.
 */
package com.syrelio.ergo.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class ViewPagerAdapter extends PagerAdapter{
	
	private Context context;
	private int [] imageResourcesList;
	
	public ViewPagerAdapter(Context context, int [] imageResourceList){
		this.context = context;
		this.setImageResourcesList(imageResourceList);
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(imageResourcesList[position]);
		((ViewPager) collection).addView(iv);

		return iv;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		View v = (View) view;
		((ViewPager) collection).removeView(v);
	}

	@Override
	public int getCount() {
		return imageResourcesList.length;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object that instantiateItem returns is the page view itself, so a plain identity
		// check pairs each page with its view.
		return view == object;
	}

	public int[] getImageResourcesList() {
		return imageResourcesList;
	}

	public void setImageResourcesList(int[] imageResourcesList) {
		this.imageResourcesList = imageResourcesList;
	}

}
