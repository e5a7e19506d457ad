/*
 * Shows lifting-tip slides in a swipeable Gallery, with the first slide chosen from the exercise
 * number passed to the constructor. The constructor stores the number as a zero-based index and
 * calls initialView. initialView inflates the layout, adds one indicator ImageView per slide,
 * attaches ImageAdapter and selects the start slide. ImageAdapter sizes each slide from the height
 * field that initialView sets from the display metrics. The back button sends a Message to the
 * receiver.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelio.ergo2.R;

public class Detaillifting extends BaseView implements OnClickListener
{

	private Button btnBack;
	private int exerciseID;
	private Gallery gallery;
	private Context context;
	public Detaillifting(Context context, int _exerciseID)
	{
		super(context);
		// Converts the caller's one-based number to zero-based, so 3 becomes 2, which the
		// selection chain below maps to gallery position 3.
		this.exerciseID = _exerciseID - 1;
		this.context = context;
		initialView();
	}

	@Override
	public void initialView()
	{
		super.initialView();
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View currentLayout = inflate.inflate(R.layout.detail_lifting, null);
		addView(currentLayout);
		TextView tvTitle = (TextView) findViewById(R.id.lblTitle_detail_exercise);
		tvTitle.setText("Lifting Tips");
		
		layout = (LinearLayout) findViewById(R.id.imageLayout1);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		
		btnBack = (Button) currentLayout.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		// The fields are crossed: width takes heightPixels and height takes widthPixels.
		// ImageAdapter sizes slides from height, so slide size follows the screen width, and these
		// values must be set before the adapter builds any view.
		width = localDisplayMetrics.heightPixels;
		height = localDisplayMetrics.widthPixels;	
		
		gallery = (Gallery)findViewById(R.id.thisgallery);	
		// one page indicator view per image
		for (int i = 0; i < pics.length; i++) { 
            paging = new ImageView(getContext());
            // Each indicator's view id is its slide index, 0 to 7, and the paging field is left
            // holding the last indicator.
            paging.setId(i);
            layout.addView(paging);
            layout.clearAnimation();
		}
		
		gallery.setAdapter(new ImageAdapter(getContext()));
		
		
        // Indexes 0 and 1 select their own positions, while 2→3, 3→4, 4→5 and 5→7, which is the
        // last slide. Any other index leaves the gallery at its default position.
        if (exerciseID == 0)
        	gallery.setSelection(exerciseID);
        else if (exerciseID == 1)
        	gallery.setSelection(exerciseID);
        else if (exerciseID == 2)
        	gallery.setSelection(3);
        else if (exerciseID == 3)
        	gallery.setSelection(4);
        else if (exerciseID == 4)
        	gallery.setSelection(5);
        else if (exerciseID == 5)
        	gallery.setSelection(7);
        	
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}
	/**
	 * The array order defines gallery positions, and its length of 8 drives both getCount and the
	 * page labels.
	 */
	Integer[] pics = { 
	R.drawable.slide01,
	R.drawable.slide2,
	R.drawable.slide3,
	R.drawable.slide5,
	R.drawable.slide6,
	R.drawable.seven2,
	R.drawable.eight2, 
	R.drawable.three2
	};
	LinearLayout layout;
	int width, height;
    public class ImageAdapter extends BaseAdapter {
		int imageBackground;

		/**
		 * Holds the position from the previous getItemId call, or -1 before the first call.
		 */
		int pre = -1;

		private Context ctx;

		public ImageAdapter(Context c) {
			ctx = c;

		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(int position) {

			return null;

		}

		@Override
		public long getItemId(int position) {
			if (pre != -1)
				findViewById(pre);
			findViewById(position);
			// Records this position in pre and returns the position itself as the item id.
			pre = position;
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layoutnew = new LinearLayout(getContext());			
			layoutnew.setOrientation(LinearLayout.VERTICAL);
			
			
			
			ImageView iv;
			if (convertView == null) {
				iv = new ImageView(ctx);
				
				// Only a newly created ImageView gets its image and size here, while a non-null
				// convertView is reused as it is.
				iv.setImageResource(pics[position]);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// With height 1080, temp is 635 and temp_y is 952 (635 × 1.5 = 952.5, truncated),
				// which gives layout params of 765 × 982.
				int temp = (int)(height/1.7f);
				int temp_y = (int)(temp * 3 /2.0f);
				Gallery.LayoutParams lp = new Gallery.LayoutParams(temp+130, temp_y+30);
				iv.setLayoutParams(lp);
				iv.setBackgroundResource(imageBackground);
				
			} else {
				iv = (ImageView) convertView;
			}
			TextView tv = new TextView(ctx);
			// Builds the label for this slide, for example position 0 gives "Page 1/8".
			tv.setText("Page " +(position+1) +"/" +pics.length);
			tv.setTextColor(Color.GRAY);
			tv.setPadding(0, 15, 0, 0);
			tv.setTextSize(18);
			layoutnew.addView(iv);
			layoutnew.addView(tv);
			layoutnew.clearAnimation();
			return layoutnew;

		}
		
	}
    
	private ImageView paging;
	LinearLayout linear;

	@Override
	public void onClick(View v)
	{
		PreferenceManager.getDefaultSharedPreferences(context);
		int id = v.getId();
		switch (id)
		{
			case R.id.btnBack:
				// Sends a Message built from 0, -1 and an empty string when back is pressed; with
				// no receiver set, the press does nothing.
				Message msg = new Message(0, -1, "");
				if (receiver != null)
					receiver.receiveNotify(msg);
				break;

		}
	}
}
