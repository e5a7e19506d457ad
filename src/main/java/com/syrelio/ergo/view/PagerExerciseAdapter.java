/*
 * Shows one ViewPager page per exercise, each holding an image and the exercise's detail text, and
 * animates the images from a background thread. The constructor creates one ImageView per exercise
 * at the same index and then starts the thread. Every 100 ms the thread asks each exercise for its
 * next frame and passes any non-null frame to the handler, which sets it on the matching
 * ImageView. stopAnimationView ends the loop after its current pass.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class PagerExerciseAdapter extends PagerAdapter{

    private String TAG = getClass().getSimpleName();

    private LayoutInflater inflater;
    private volatile boolean isRunning = true;
    /**
     * Holds one view per exercise at the same index as arrExerciseView, and these views are reused
     * whenever a page is rebuilt.
     */
    private ArrayList<ImageView> arrayImageView = new ArrayList<>();
    private ArrayList<MyExerciseView> arrExerciseView;

    /**
     * Runs until isRunning turns false, and interrupting the thread does not stop it.
     */
    private Thread threadLoopExerciseView = new Thread(new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                for (int i = 0; i < arrExerciseView.size(); i++) {
                    MyExerciseView myEX = arrExerciseView.get(i);
                    Bitmap bm = myEX.getBitmapLoop();
                    if (bm != null) {
                        Message msg = Message.obtain(handler);
                        msg.obj = bm;
                        // The index tells the handler which ImageView gets this frame.
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.d("Error", "Exception e  = " + e.toString());
                }
            }
        }
    });

    /**
     * The Handler is bound to the looper of the thread that builds the adapter. Because the thread
     * only starts at the end of the constructor, this field is already set when the loop first
     * uses it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bitmap bm = (Bitmap)msg.obj;
            int index = msg.arg1;
            arrayImageView.get(index).setImageBitmap(bm);
            return false;
        }
    });

    public PagerExerciseAdapter(Context context, ArrayList<MyExerciseView> arrExerciseView) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrExerciseView = arrExerciseView;
        for (MyExerciseView exView : arrExerciseView) {
            ImageView img = new ImageView(context);
            // Each exercise must have at least one bitmap, or get(0) throws.
            Bitmap bitmap = exView.getArrBitmap().get(0);
            if (bitmap!=null)
                img.setImageBitmap(bitmap);
            arrayImageView.add(img);
        }
        threadLoopExerciseView.start();
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewGroup) arrayImageView.get(position).getParent()).removeView(arrayImageView.get(position));
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public int getCount() {
        return arrExerciseView.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View view = inflater.inflate(R.layout.item_detail_exercise, null);
        LinearLayout layout_exercise = (LinearLayout) view.findViewById(R.id.layout_illustrated_exercise);
        ImageView imageView = arrayImageView.get(position);
        layout_exercise.addView(imageView);
        TextView txt_detail_exercise = (TextView) view.findViewById(R.id.txt_detail_exercise);
        txt_detail_exercise.setText(arrExerciseView.get(position).getDetailExercise());
        ((ViewPager) collection).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View view) {

    }

    public void stopAnimationView() {
        // Volatile, so the loop sees the change on its next check.
        isRunning = false;
    }
}
