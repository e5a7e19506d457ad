/*
 * Draws an adapter's items as a vertical wheel and turns it by touch. The gesture detector hands
 * drag distances to scrollBy, which moves currentItem a whole row at a time and keeps the rest in
 * scrollOffset. Flings run on the Scroller, and computeScroll feeds its movement into the same
 * scrollBy. When a touch ends with no fling running, or a fling ends, finishScrolling drops the
 * remainder so the middle row rests on an item.
 */
package com.syrelio.ergo.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A vertical wheel, declared in layouts: the adapter's current item in the middle row with two
 * neighbours above and below. Dragging or flinging up or down turns it one item a row height,
 * wrapping round when cyclic.
 */
public class WheelView extends View {

	private static final int VISIBLE_ROWS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** Pixels dragged past the current item, less than a row either way. */
	private float scrollOffset;
	private int lastFlingY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 22 density-independent pixels. rowHeight is 1.8 times this, so on density 2 the
		// text is 44 px and a row is 79.2 px.
		paint.setTextSize(22 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// Negating velocityY gives the fling the sign that onScroll's distanceY uses, so a
				// finger moving up advances the wheel both ways. The bounds of plus or minus
				// 100000 keep the fling from stopping at an edge.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private float rowHeight() {
		return paint.getTextSize() * 1.8f;
	}

	/** The adapter index shown at position i, or -1 past either end of a wheel that does not wrap. */
	private int index(int i) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			// The double modulo keeps negative positions in range: with 12 items, position -1 maps
			// to (-1 % 12 + 12) % 12 = 11.
			return (i % count + count) % count;
		}
		return i >= 0 && i < count ? i : -1;
	}

	private void scrollBy(float dy) {
		scrollOffset += dy;
		float h = rowHeight();
		// The cast truncates toward zero. With a 70 px row, an offset of 150 gives 2 steps and
		// leaves 10, and an offset of -80 gives -1 step and leaves -10.
		int steps = (int) (scrollOffset / h);
		if (steps != 0) {
			int target = index(currentItem + steps);
			if (target == -1) {
				// Stopped at the first or last item.
				target = currentItem + steps < 0 ? 0 : adapter.getItemsCount() - 1;
				scrollOffset = 0;
			} else {
				scrollOffset -= steps * h;
			}
			currentItem = target;
		}
		invalidate();
	}

	private void finishScrolling() {
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a fling begun by this ACTION_UP has already started the
		// scroller, and the snap then waits for computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			finishScrolling();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// The scroller reports an absolute position, so only the change since the last frame
			// is passed on as a drag distance.
			scrollBy(y - lastFlingY);
			lastFlingY = y;
			if (scroller.isFinished()) {
				finishScrolling();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null ? 2 : adapter.getMaximumLength();
		int width = (int) (paint.measureText("0") * (chars + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = rowHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
		canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
		// Ascent is negative and descent positive, so half their negated sum shifts the baseline
		// until the glyphs are centred on each row.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// k runs from -3 to 3, one row past each visible edge, so a row scrolling in is drawn
		// before it is fully on screen.
		for (int k = -VISIBLE_ROWS / 2 - 1; k <= VISIBLE_ROWS / 2 + 1; k++) {
			int item = index(currentItem + k);
			if (item != -1) {
				paint.setColor(k == 0 && scrollOffset == 0 ? Color.BLACK : Color.DKGRAY);
				canvas.drawText(adapter.getItem(item), cx, cy + k * h - scrollOffset + baseline, paint);
			}
		}
	}
}
