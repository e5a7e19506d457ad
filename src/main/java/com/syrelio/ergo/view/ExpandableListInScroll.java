/*
 * Builds expandable groups as plain child rows of this LinearLayout, taking every group and child
 * view eagerly from an ExpandableAdapter. setAdapter triggers the build, so the child-click
 * listener and isExpandStart must be set before calling it. Each group view must be a ViewGroup
 * whose tag is a GroupHolder. Expanding appends child views after the group's first child, and
 * collapsing removes every child after it. The expand and collapse listeners are called on clicks
 * before the rows change.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.syrelio.ergo.controller.ExpandableAdapter;
import com.syrelio.ergo2.R;

public class ExpandableListInScroll extends LinearLayout {

	public ExpandableListInScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableAdapter adapter;
	/**
	 * Read only inside initialView, so changing it after setAdapter has no effect on rows already
	 * built.
	 */
	private boolean isExpandStart = false;
	private OnGroupExpandListener OnClickGroupExpandListener;
	private OnGroupCollapseListener OnClickGroupCollapseListener;

	public OnGroupExpandListener getOnClickGroupExpandListener() {
		return OnClickGroupExpandListener;
	}

	public void setOnClickGroupExpandListener(
			OnGroupExpandListener onClickGroupExpandListener) {
		OnClickGroupExpandListener = onClickGroupExpandListener;
	}

	public OnGroupCollapseListener getOnClickGroupCollapseListener() {
		return OnClickGroupCollapseListener;
	}

	public void setOnClickGroupCollapseListener(
			OnGroupCollapseListener onClickGroupCollapseListener) {
		OnClickGroupCollapseListener = onClickGroupCollapseListener;
	}

	private ExpandableAdapter.OnItemChildClickListener OnItemChildClickListener;

	public void setOnItemChildClickListener(
			ExpandableAdapter.OnItemChildClickListener onItemChildClickListener) {
		OnItemChildClickListener = onItemChildClickListener;
	}

	public BaseExpandableListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The child-click listener reaches the adapter only if it was set beforehand. initialView
	 * appends rows without removing old ones, so a second setAdapter call adds a second set of
	 * groups.
	 */
	public void setAdapter(ExpandableAdapter adapter) {
		this.adapter = adapter;
		if (OnItemChildClickListener != null)
			this.adapter.setOnItemChildClickListener(OnItemChildClickListener);
		initialView();
	}

	public boolean isExpandStart() {
		return isExpandStart;
	}

	public void setExpandStart(boolean isExpand) {
		this.isExpandStart = isExpand;

	}

	private OnClickListener OnGroupClickListener;

	public OnClickListener getOnGroupClickListener() {
		return OnGroupClickListener;
	}

	public void setOnGroupClickListener(OnClickListener onGroupClickListener) {
		OnGroupClickListener = onGroupClickListener;
	}

	private OnClickListener OnChildClickListener;

	public OnClickListener getOnChildClickListener() {
		return OnChildClickListener;
	}

	public void setOnChildClickListener(OnClickListener onChildClickListener) {
		OnChildClickListener = onChildClickListener;
	}

	/**
	 * Both fields stay null in this class, so the adapter is asked for a fresh view on every call.
	 */
	private View convertView = null;
	private View convertChildView = null;

	private int i = 0;

	public void initialView() {
		for (i = 0; i < adapter.getGroupCount(); i++) {
			final View group = adapter.getGroupView(i, isExpandStart, convertView,
					this);
			if (isExpandStart()) {
				// Starting expanded requires the tag to be a GroupHolder; it gets the vertical
				// arrow, all its children, and isExpand set true, so its first click collapses it.
				ExpandableAdapter.GroupHolder g = (ExpandableAdapter.GroupHolder) group.getTag();
				int pos = g.getPosition();
				g.setImgRight(R.drawable.arrow_vert);
				for (int j = 0; j < adapter.getChildrenCount(pos); j++) {
					View childView = adapter.getChildView(pos, j, false,
							convertChildView, (ViewGroup) group);
					((ViewGroup) group).addView(childView);
				}
				g.isExpand = true;
			}
			group.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExpandableAdapter.GroupHolder g = (ExpandableAdapter.GroupHolder) v.getTag();
					// The position comes from the holder rather than the loop field i, which is
					// shared and ends equal to the group count.
					int pos = g.getPosition();
					boolean isExpand = g.isExpand;
					if (isExpand == false) {
						if (OnClickGroupExpandListener != null)
							OnClickGroupExpandListener.onGroupExpand(pos, v);

						g.setImgRight(R.drawable.arrow_vert);
						for (int j = 0; j < adapter.getChildrenCount(pos); j++) {
							View childView = adapter.getChildView(pos, j, false,
									convertChildView, (ViewGroup) v);
							((ViewGroup) v).addView(childView);
						}
					} else {
						if (OnClickGroupCollapseListener != null)
							OnClickGroupCollapseListener.onGroupCollapse(pos, v);

						g.setImgRight(R.drawable.arrow_hoz);
						// Assumes the header is child 0, so a header with three children gives
						// count 3 and removeViews(1, 3).
						int count = ((ViewGroup) v).getChildCount() - 1;
						((ViewGroup) v).removeViews(1, count);
					}
					// Flips the stored state so the next click takes the other branch.
					g.isExpand = (!isExpand) ? true : false;
				}
			});
			addView(group);
		}
	}

	interface OnGroupExpandListener {
		void onGroupExpand(int groupPosition, View v);
	}

	interface OnGroupCollapseListener {
		void onGroupCollapse(int groupPosition, View v);
	}
}
