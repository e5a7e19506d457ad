/*
 * Feeds a ViewPager from a fixed list of prebuilt views. instantiateItem attaches the view at the
 * asked position and returns that same view as the page key, destroyItem detaches it again, and
 * isViewFromObject matches the two by identity.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager over the result pages it is given, one view a page, in list order.
 */
public class PagerResultAdapter extends PagerAdapter {

	private ArrayList<View> pages;

	public PagerResultAdapter(Context context, ArrayList<View> pages) {
		// The caller's list is held as the same object, not copied, so changes to it reach this
		// adapter directly.
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View v = pages.get(position);
		((ViewPager) collection).addView(v);
		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
