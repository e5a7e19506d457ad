/*
 * Draws a shadow bitmap, chosen by shadowType and flipDirection, scaled to width by height and
 * placed at an offset that follows a single finger so the shadow stays centered under it. The
 * scaled bitmap is cached in shadow and rebuilt in onDraw only when it is missing or flipShadow
 * has set renewShadow. Touch handling only updates the offsets and asks for a redraw.
 */
package com.syrelio.ergo.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo2.R;

public class ShadowView extends View implements CommonDefine, View.OnTouchListener{
	private String TAG = getClass().getName();
	/**
	 * True picks the plain shadow drawables and false the ones ending in _flip.
	 */
	private boolean flipDirection = true;
	private float offsetX = 0;
	private float offsetY = 0;
	private Bitmap shadow = null;
	private boolean renewShadow = false;
	/**
	 * Target size for decoding, scaling and the drawn bounds; if either is still 0 at the first
	 * rebuild, both are replaced by the view's measured size.
	 */
	private int width;
	private int height;
	/**
	 * Values 1 to 3 pick the numbered drawables; any other value picks the default shadow.
	 */
	private int shadowType;
	
	public ShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor sets the size, the shadow type and the touch listener. The XML
	 * constructors leave width and height at 0, so the first draw takes the view's own size.
	 */
	public ShadowView(Context context, boolean flipDirection, int width, int height, int shadowType) {
		super(context);
		this.flipDirection = flipDirection;
		this.shadowType = shadowType;
		this.width = width;
		this.height = height;
		this.setOnTouchListener(this);
	}
	
	
	/**
	 * Width and height are passed as the decode target, but the decoded size can differ, so onDraw
	 * scales the result afterwards.
	 */
	private Bitmap getShadowBitmap(){
		Bitmap ret;
		if (flipDirection) {
			switch (shadowType){
			case 1:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_1, width, height);
				break;
			case 2:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_2, width, height);
				break;
			case 3:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_3, width, height);
				break;
			default:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow, width, height);
				break;
			}
			
		} else {
			switch (shadowType){
			case 1:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_1_flip, width, height);
				break;
			case 2:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_2_flip, width, height);
				break;
			case 3:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_3_flip, width, height);
				break;
			default:
				ret = BitmapUtil.decodeSampleBitmapFromResourceInDeviceDensity(getResources(), R.drawable.shadow_flip, width, height);
				break;
			}
		}
		
		return ret;
	}
	
	

	@Override
	protected void onDraw (Canvas canvas){
		if (shadow == null || renewShadow){
			// For example, width 200 with height 0 makes both take the view's size, not just the
			// missing one.
			if (width == 0 || height == 0) {
				width = getWidth();
				height = getHeight();
			}
			Bitmap img = getShadowBitmap();
			// Scaling makes the cached bitmap exactly width by height whatever size the decode
			// returned.
			shadow = Bitmap.createScaledBitmap(img, width, height, true);
			renewShadow = false;
		}
		drawImage(canvas, shadow);

	}
	
	@Override
	protected void finalize () throws Throwable{
		shadow = null;
		super.finalize();
	}
	
	public void flipShadow(boolean flipDir){
		flipDirection = flipDir;
		// Only marks the cache stale; the other variant is decoded on the next onDraw, which
		// invalidate schedules.
		renewShadow = true;
		this.invalidate();
	}
	
	private void drawImage(Canvas canvas, Bitmap img){
		Drawable drawable = new BitmapDrawable(img);
		drawable.setBounds((int)offsetX, (int)offsetY, (int)(width + offsetX),(int)(height + offsetY));
		drawable.draw(canvas);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking strips the pointer index bits so pointer down and up events match their
		// constants.
		int actionCode = action & MotionEvent.ACTION_MASK;
		Log.i(TAG, "touch event");
		// Events with more than one finger down leave the offset unchanged.
		if (event.getPointerCount() == 1){
			switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				// Centers the shadow on the touch: with width 100, height 60 and a touch at (80,
				// 50), the offset is (30, 20) and the bounds run from (30, 20) to (130, 80); width
				// / 2 is integer division, so width 101 gives 50.
				offsetX = event.getX() - (width / 2);
				offsetY = event.getY() - (height / 2);
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				offsetX = event.getX() - (width / 2);
				offsetY = event.getY() - (height / 2);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				offsetX = event.getX() - (width / 2);
				offsetY = event.getY() - (height / 2);
				// Without invalidate here, the final offset shows only on the next redraw.
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		// Returning true for every event keeps the rest of the gesture coming to this listener.
		return true;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
