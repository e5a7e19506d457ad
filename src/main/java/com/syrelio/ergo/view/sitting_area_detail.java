/*
 * A view with a posture picture that reacts to taps on body regions. onTouch reads the colour
 * under the finger from a second image, image_areas, via getHotspotColor. It matches that colour
 * against fixed colours with ColorTool, always passing tolerance 25, and calls the matching
 * showPopup method. Each showPopup method inflates popup_sitting into a PopupWindow near the touch
 * and fills in a title and advice text. The picture's current drawable is tracked in its tag. Back
 * does not close anything itself; it sends a Message to the receiver inherited from BaseView.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo2.R;

public class sitting_area_detail extends BaseView implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Stored by the constructor before initialView runs. initialView casts it to Activity, so this
	 * view must be built with an Activity context or the cast throws.
	 */
	private Context context;
	private Button btnBack;

	public sitting_area_detail(Context context) {
		super(context);
		this.context = context;
		// Runs after context is stored, because the inflater lookup below needs it.
		initialView();
	}

	
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and then added with addView, so findViewById on
		// this view reaches the layout's children.
		View view = inflater.inflate(R.layout.sitting_area_detail, null);
		addView(view);
		
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		

		findViewById(R.id.imageLayout1);

		try {
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);

			Thread.sleep(50);

			// The touch listener is attached only when the layout contains the image; otherwise
			// taps on it do nothing.
			final ImageView image = (ImageView) findViewById(R.id.image);
			if (null != image) {
				image.setOnTouchListener(this);
			}
		
			toast("This is an example of a good sitting posture.");
		} catch (InterruptedException e) {
			// Only InterruptedException is caught here; any other failure propagates to whoever
			// constructed the view.
			Log.d("Error : ", e.toString());
			Toast.makeText(context, "Unexpected error occured",
					Toast.LENGTH_SHORT).show();
		}
		
	}	
	
	

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		// getX and getY are relative to the touched view. The same numbers are used as pixel
		// coordinates in image_areas, so a region only matches when both images line up in
		// position and size.
		final int evX = (int) ev.getX();
		final int evY = (int) ev.getY();
		// nextImage stays -1 unless a branch picks a drawable; the check before setImageResource
		// skips any value not above 0.
		int nextImage = -1;
		final ImageView imageView = (ImageView) v.findViewById(R.id.image);
		// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP of the
		// same gesture to this listener.
		boolean handledHere = false;

		// If no view or image, then get out of here
		if (imageView == null) {
			handledHere = false;
		}
		else {
			// The tag holds the image resource currently shown
			Integer tagNum = (Integer) imageView.getTag();
			// A missing tag means the picture was never changed here, so it counts as app002.
			int currentResource = (tagNum == null) ? R.drawable.app002 : tagNum.intValue();

			// User has touched the screen
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Both branches claim the down event. Only a current app002 sets nextImage, so
					// in the other case the picture is left as it is.
					if (currentResource == R.drawable.app002) {
						nextImage = R.drawable.app002;
						handledHere = true;
					}
					else {
						handledHere = true;
					}
					break;

				case MotionEvent.ACTION_UP:
					try {
						
						// The hotspot color under the touch tells which body part was hit
						int touchColor = getHotspotColor(R.id.image_areas, evX, evY);
						ColorTool ct = new ColorTool();
						int tolerance = 25;
						nextImage = R.drawable.app002;
						// Colours are tried in this order and the first match wins, so at most one
						// popup opens per tap.
						if (ct.closeMatch(Color.RED, touchColor, tolerance)) {
							int[] location1 = new int[2];
							v.getLocationOnScreen(location1);

							Point p1 = new Point();
							p1.x = (int) ev.getX();
							// The eyes popup opens 20 px below the touch; for example, a tap at
							// (100, 200) opens it at (100, 220).
							p1.y = (int) ev.getY() + 20;
							if (p1 != null)
								showPopupEyes(sitting_area_detail.this, p1);

						} else if (ct.closeMatch(Color.BLUE, touchColor, tolerance)) {
							int[] location2 = new int[2];
							v.getLocationOnScreen(location2);

							Point p2 = new Point();
							p2.x = (int) ev.getX();
							// The monitor popup opens 10 px above the touch, as the wrist one does
							// for light grey.
							p2.y = (int) ev.getY() - 10;
							if (p2 != null)
								showPopupMonitor(sitting_area_detail.this, p2);

						} else if (ct.closeMatch(Color.YELLOW, touchColor, tolerance)) {
							int[] location = new int[2];
							v.getLocationOnScreen(location);

							Point p = new Point();
							// The neck popup shifts 10 px left instead of vertically.
							p.x = (int) ev.getX() - 10;
							p.y = (int) ev.getY();
							if (p != null)
								showPopupNeck(sitting_area_detail.this, p);

						} else if (ct.closeMatch(Color.CYAN, touchColor, tolerance)) {
							int[] location3 = new int[2];
							v.getLocationOnScreen(location3);

							Point p3 = new Point();
							p3.x = (int) ev.getX();
							// The elbow popup opens 20 px above the touch.
							p3.y = (int) ev.getY() - 20;
							if (p3 != null)
								showPopupElbow(sitting_area_detail.this, p3);

						} else if (ct.closeMatch(Color.GRAY, touchColor, tolerance)) {
							int[] location4 = new int[2];
							v.getLocationOnScreen(location4);

							Point p4 = new Point();
							p4.x = (int) ev.getX();
							// The lower back popup uses the touch point unchanged.
							p4.y = (int) ev.getY();
							if (p4 != null)
								showPopupLowerBack(sitting_area_detail.this, p4);

						} else if (ct.closeMatch(Color.LTGRAY, touchColor, tolerance)) {
							int[] location6 = new int[2];
							v.getLocationOnScreen(location6);

							Point p6 = new Point();
							p6.x = (int) ev.getX();
							p6.y = (int) ev.getY() - 10;
							if (p6 != null)
								showPopupWrist(sitting_area_detail.this, p6);

						} else if (ct.closeMatch(Color.MAGENTA, touchColor, tolerance)) {
							int[] location8 = new int[2];
							v.getLocationOnScreen(location8);

							Point p8 = new Point();
							// The knee popup shifts by (-40, -80), so a tap at (300, 400) opens it
							// at (260, 320).
							p8.x = (int) ev.getX() - 40;
							p8.y = (int) ev.getY() - 80;
							if (p8 != null)
								showPopupKnee(sitting_area_detail.this, p8);
						} else if (ct.closeMatch(Color.WHITE, touchColor, tolerance)) {
							
						}

						if (currentResource == nextImage) {
							nextImage = R.drawable.app002;
						}
						// Set only after the popup call returns, so an exception above leaves
						// handledHere false.
						handledHere = true;

					}

					catch (Exception e) {
						// On any failure, handledHere is still false, so the image update below is
						// skipped and the up event is reported as unhandled.
						Log.d("Error : ", e.toString());
						Toast.makeText(getContext(), "click a green button",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					// Move, cancel and other actions are not consumed and return false.
					handledHere = false;

			}
			
			// The picture and its tag are updated together, so the next touch reads the resource
			// now displayed.
			if (handledHere && nextImage > 0) {
				imageView.setImageResource(nextImage);
				imageView.setTag(nextImage);
			}
		}
		return handledHere;
	}

	// Method to show popup

	public void showPopupEyes(final sitting_area_detail area, Point p) {

		// If a view with id popup exists, inflate attaches the layout to it and returns that
		// parent. Otherwise it returns the newly inflated root.
		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		// A focusable popup takes input focus. Together with a background drawable, it can be
		// dismissed by Back or by touching outside it.
		popup.setFocusable(true);
		// Both offsets are 0, so the popup's top-left corner lands exactly at p, which onTouch has
		// already shifted for each body part.
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		// Each call inflates a fresh layout, so these labels belong only to the popup just shown.
		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("Eyes");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2
				.setText("  Adjust monitor height or tilt the screen so that the top of the screen is around eye level and centre of screen is around 30\u00b0 below eye level.");
		// Fixes the advice text at 250 px, narrower than the 360 px used by Monitor, LowerBack,
		// Elbow and Knee; Neck and Wrist keep their natural width.
		Textview2.setWidth(250);
	}

	/**
	 * Same steps as showPopupEyes for the blue region. It shows the same advice text under the
	 * Monitor title, at 360 px wide.
	 */
	public void showPopupMonitor(final sitting_area_detail area, Point p) {

		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("Monitor");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2
				.setText("  Adjust monitor height or tilt the screen so that the top of the screen is around eye level and centre of screen is around 30\u00b0 below eye level.");
		Textview2.setWidth(360);
	}

	/**
	 * Same popup setup for the yellow region; the short advice line is left at its natural width.
	 */
	public void showPopupNeck(final sitting_area_detail area, Point p) {

		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("Neck");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2.setText("Keep neck straight.");
	}

	/**
	 * Same popup setup for the grey region, titled LowerBack, with a 360 px advice text.
	 */
	public void showPopupLowerBack(final sitting_area_detail area, Point p) {

		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("LowerBack");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2
				.setText("     Adjust backrest or use a cushion to keep back upright to maintain its natural S-curve.");
		Textview2.setWidth(360);
	}

	/**
	 * Same popup setup for the cyan region, titled Elbow, with a 360 px advice text.
	 */
	public void showPopupElbow(final sitting_area_detail area, Point p) {

		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("Elbow");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2
				.setText("     Place keyboard at a distance and height that allows your shoulders to be relaxed with forearms parallel to the floor.");
		Textview2.setWidth(360);
	}

	/**
	 * Same popup setup for the magenta region, titled Knee, with a 360 px advice text.
	 */
	public void showPopupKnee(final sitting_area_detail area, Point p) {

		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("Knee");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2
				.setText("     Raise/ lower seat such that knees are about same height as the seat, thigh is at horizontal level, and feet rest flat on the floor or foot rest. Ensure no pressure at the back of knee.");
		Textview2.setWidth(360);
	}

	/**
	 * Same popup setup for the light grey region, titled Wrist; its advice text keeps its natural
	 * width.
	 */
	public void showPopupWrist(final sitting_area_detail area, Point p) {

		LinearLayout viewGroup = (LinearLayout) area.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) area.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		View layout = layoutInflater.inflate(R.layout.popup_sitting,
				viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(area);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.

		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView Textview = (TextView) layout.findViewById(R.id.textView1);
		Textview.setText("Wrist");

		TextView Textview2 = (TextView) layout.findViewById(R.id.textView2);
		Textview2
				.setText("   Adjust distance and height of mouse or keyboard angle to keep wrist straight. For typing tasks, maintain keyboard at elbow level.");

	}

	// This method will return the color of the pixel that you clicked on
	public int getHotspotColor(int hotspotId, int x, int y) {
		// hotspotId names an ImageView whose colours mark the regions; x and y must lie inside its
		// rendered bitmap.
		ImageView img = (ImageView) findViewById(hotspotId);
		if (img == null)
		{
			Log.d("ImageAreasActivity", "Hot spot image not found");
		}
		else
		{
			// With the drawing cache on, getDrawingCache renders the view into a bitmap.
			// createBitmap copies it, so the copy stays usable after the cache is turned off.
			img.setDrawingCacheEnabled(true);
			Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
			if (hotspots == null)
			{
				Log.d("ImageAreasActivity", "Hot spot bitmap was not created");
			}
			else
			{
				img.setDrawingCacheEnabled(false);
				// Returns packed ARGB; for example, opaque red is 0xFFFF0000, the same form as the
				// Color constants that onTouch compares against.
				return hotspots.getPixel(x, y);
			}
		}
		// Returned when the image or its bitmap is missing. onTouch then compares this 0 against
		// the listed colours like any other pixel.
		return 0;
	}

	public void toast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnBack:
				// Back sends action 0 with param -1 and an empty string. What happens next is up
				// to the receiver; with no receiver set, Back does nothing.
				Message msg = new Message(0, -1, "");
				if (null != receiver) {
					receiver.receiveNotify(msg);
				}
				break;
	
			default:
				break;
		}
	}
}
