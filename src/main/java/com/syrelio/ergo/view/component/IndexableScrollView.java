/*
 * A ScrollView that acts as the IndexScroller's listener: it supplies a SectionIndexer and its
 * labels, and scrolls to a child of the view given to setChildView. Call setSectionIndexer and
 * setChildView before passing this view to IndexScroller.setIndexScrollBehaveListener, since that
 * method reads the indexer and sections once, when it is called.
 */
package com.syrelio.ergo.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SectionIndexer;

import com.syrelio.ergo.view.ExpandableListInScroll;

public class IndexableScrollView extends ScrollView implements IndexScroller.IndexScrollBehaveListener{

	private SectionIndexer mSectionIndexer = null;
	private ExpandableListInScroll mChildView = null;

	public IndexableScrollView(Context context) {
		super(context);
	}

	public IndexableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSectionIndexer(SectionIndexer sectionIndexer) {
		this.mSectionIndexer = sectionIndexer;
	}

	public void setChildView(ExpandableListInScroll viewGroup) {
		this.mChildView = viewGroup;
	}

	@Override
	public void gotoPosition(int position) {
		// The position is used as a child index; with no child view set, or no child at that
		// index, nothing scrolls.
		if (mChildView != null) {
			View v = mChildView.getChildAt(position);
			if (v != null) {
				int y = v.getTop();
				scrollTo(0, y);
			}
		}
	}

	@Override
	public SectionIndexer getSectionIndexer() {
		return mSectionIndexer;
	}

	@Override
	public String[] getSections(){
		// The cast needs the indexer's getSections to return a String array, and null is returned
		// when no indexer is set.
		return mSectionIndexer != null?(String[]) mSectionIndexer.getSections():null;
	}

}
