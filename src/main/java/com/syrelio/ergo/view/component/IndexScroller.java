package com.syrelio.ergo.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * Vertical index bar that draws section labels evenly spaced down its height and turns touches
 * into section positions for its listener. Drawing and touch handling do nothing until a listener
 * is set.
 */
public class IndexScroller extends View {
	// pixel densities
	private float mDensity; // SUPPRESS CHECKSTYLE
	private float mScaledDensity; // SUPPRESS CHECKSTYLE
	
	private RectF mIndexbarRect; // SUPPRESS CHECKSTYLE
	private int mCurrentSection = -1; // SUPPRESS CHECKSTYLE
	private boolean mIsIndexing = false; // SUPPRESS CHECKSTYLE
	private int mIndexbarWidth; // SUPPRESS CHECKSTYLE
	private int mIndexbarHeight; // SUPPRESS CHECKSTYLE


	private final int backGroundColor = 0xf000000;
	private final int textColor = 0xFFFFFFFF;
	private final int textSize = 10;
	private final int focusTextColor = 0xff00ff00;
	private final int focusTextSize = 30;
	private IndexScrollBehaveListener listener;
	private Context mContext;
	private float step_y = 0;
	public IndexScroller(Context context) {
		super(context);
		mContext = context;
	}

	public IndexScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public IndexScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * A null listener is ignored, so the previous listener and sections stay as they were.
	 * Sections and indexer are read only here, so they must exist on the listener before this
	 * call.
	 */
	public void setIndexScrollBehaveListener(IndexScrollBehaveListener listener){
		if (listener != null){
			mDensity = mContext.getResources().getDisplayMetrics().density;
			mScaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
			setSectionIndex(listener.getSectionIndexer(), listener.getSections());
			this.listener = listener;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
		super.onDraw(canvas);
		draw(canvas);
	}

	private String[] mSections = null; // SUPPRESS CHECKSTYLE
	private SectionIndexer mIndexer = null;

	public void draw(Canvas canvas) {
		if (listener != null){
			// draw background
			setSize();
			Paint indexbarPaint = new Paint();
			indexbarPaint.setColor(backGroundColor);
			indexbarPaint.setAntiAlias(true);
			indexbarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, indexbarPaint);
			if (mSections != null && mSections.length > 0) {
				// preview is hidden till currentSection has a value
				float x = mIndexbarRect.width() / 2;
				float y = mIndexbarRect.height() / 2;
				// The large centred preview shows only while a section is selected; -1 means none.
				if (mCurrentSection >= 0) {
					Paint previewTextPaint = new Paint();
					previewTextPaint.setColor(focusTextColor);
					previewTextPaint.setAntiAlias(true);
					previewTextPaint.setTextSize(focusTextSize * mScaledDensity);
					previewTextPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(mSections[mCurrentSection], x,
							y, previewTextPaint);
				}
				Paint indexPaint = new Paint();
				indexPaint.setColor(textColor);
				indexPaint.setAntiAlias(true);
				float real_text_size = textSize * mScaledDensity;
				indexPaint.setTextSize(real_text_size);
				indexPaint.setTextAlign(Paint.Align.CENTER);
				
				// The height is split into sections+1 slots; for example, a height of 270 with 26
				// sections gives a step of 10. The step is kept for getSectionByPoint, so touch
				// mapping needs at least one prior draw.
				step_y = mIndexbarRect.height() / (mSections.length + 1);
				y = step_y + real_text_size / 2;
				for (int i = 0; i < mSections.length; i++) {					
					canvas.drawText(mSections[i], x, y,
							indexPaint);
					y += step_y;
				}
			}
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (listener != null){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsIndexing = true;
				// Determine which section the point is in, and move the list
				// to that section
				mCurrentSection = getSectionByPoint(ev.getY());
				// The indexer turns the section into a position that the listener scrolls to.
				listener.gotoPosition(mIndexer.getPositionForSection(mCurrentSection));
				invalidate();
				ret = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsIndexing) {
					// Determine which section the point is in, and move the
					// list to that section
					mCurrentSection = getSectionByPoint(ev.getY());
					listener.gotoPosition(mIndexer.getPositionForSection(mCurrentSection));
					invalidate();
					ret = true;
				}
				break;
			// Clearing the selection hides the preview. Unlike DOWN and MOVE, these cases return
			// false.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsIndexing) {
					mIsIndexing = false;
					mCurrentSection = -1;
					invalidate();
				}
				break;
			}
		}
		return ret;
	}

	private void setSize() {
		mIndexbarWidth = getWidth();
		mIndexbarHeight = getHeight();
		mIndexbarRect = new RectF(0, 0, mIndexbarWidth, mIndexbarHeight); // SUPPRESS CHECKSTYLE
	}

	private void setSectionIndex(SectionIndexer si,
			String[] sec) {
		mIndexer = si;
		mSections = sec;
	}

	/**
	 * Given a point in the index bar, determine which section heading is at
	 * that point. Returns 0 if the point is outside the sections or no
	 * sections are set.
	 * 
	 * @return the section index
	 */
	private int getSectionByPoint(float y) {
		int ret = 0;
		if (mSections == null || mSections.length == 0) {
			ret = 0;
		} else if (mIndexbarRect == null) {
			ret = 0;
		} else {
			float real_text_size = textSize * mScaledDensity / 2;
			y = y - real_text_size;
			// This inverts the label layout: with a text size of 10 and a scaled density of 1,
			// y=40 becomes 35, and 35/10-0.5 floors to section 3. Results above the first or below
			// the last label fall back to section 0.
			ret = (int) Math.floor(y / step_y - 0.5f);
			if (ret >= mSections.length || ret < 0){
				ret = 0;
			}
		}
		return ret;
	}

	public interface IndexScrollBehaveListener {
		SectionIndexer getSectionIndexer();
		String[] getSections();
		void gotoPosition(int pos);
	} 


}
