package com.syrelio.ergo.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides between two screens: type 0 (push) moves the new view in from the right and the old one
 * out to the left, type 1 (pop) the other way round. A context that is an IAnimationListener is
 * told when the incoming slide starts and finishes.
 */
public class AnimationUtil implements Animation.AnimationListener {
	private static final long DURATION = 300;

	private IAnimationListener listener;
	private int type;
	private View oldView;
	private View currentView;

	public AnimationUtil(Context context, int type, View oldView, View currentView) {
		if (context instanceof IAnimationListener)
			listener = (IAnimationListener) context;
		this.type = type;
		this.oldView = oldView;
		this.currentView = currentView;
	}

	public void startAnimation() {
		float side = (type == 0) ? 1f : -1f;
		oldView.startAnimation(slide(0f, -side));
		Animation in = slide(side, 0f);
		in.setAnimationListener(this);
		currentView.startAnimation(in);
	}

	private Animation slide(float fromX, float toX) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		anim.setDuration(DURATION);
		return anim;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (listener != null)
			listener.startExecuteAnimation();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (listener != null)
			listener.finishExecuteAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
