/*
 * Holds the frames of an exercise animation, and a caller that calls getBitmapLoop once per tick
 * gets a new frame every timeLoop calls, cycling through the list. scale replaces the frames with
 * resized copies.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;

public class MyExerciseView extends ImageView
{
	public static final long TIME_TICK = 100;
	private ArrayList<Bitmap> arrBitmap;
	private int index = 0;
	private int timeLoop;
	private int count = 0;
	private String detailExercise;
	public MyExerciseView(Context context, String detailExercise, ArrayList<Bitmap> arrBitmap, int timeLoop)
	{
		super(context);
		this.arrBitmap = arrBitmap;
		this.timeLoop = timeLoop;
		this.detailExercise = detailExercise;
	}
	
	public String getDetailExercise()
	{
		return this.detailExercise;
	}

	/**
	 * Builds resized copies and swaps the list in only at the end, sleeping 10 ms per frame on the
	 * calling thread, so five frames take at least 50 ms; an interrupt is logged and scaling
	 * continues.
	 */
	public void scale(int width, int height)
	{
		ArrayList<Bitmap> temp = new ArrayList<Bitmap>();
		for (Bitmap bitmap : arrBitmap)
		{
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			temp.add(bitmap);
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Log.d("Error", "Exception e  = " + e.toString());
			}
		}
		arrBitmap = temp;
	}

	// returns the next frame every timeLoop calls, null otherwise
	public Bitmap getBitmapLoop()
	{
		// With timeLoop 3, calls 1 and 2 return null, call 3 returns frame 0, and call 6 returns
		// frame 1. A timeLoop of 1 or less returns a frame every call, and an empty frame list
		// throws IndexOutOfBoundsException when a frame is due.
		Bitmap bitmap = null;
		count++;
		if (count >= this.timeLoop)
		{
			bitmap = arrBitmap.get(index);
			index++;
			if (index >= arrBitmap.size())
				index = 0;
			count = 0;
		}
		return bitmap;
	}

	public ArrayList<Bitmap> getArrBitmap()
	{
		return arrBitmap;
	}

}
