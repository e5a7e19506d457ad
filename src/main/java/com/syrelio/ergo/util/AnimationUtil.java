/*
 * Runs one horizontal slide on two views at once: startAnimation starts a translation on each,
 * both measured in widths of their parent and both lasting DURATION milliseconds.
 */
package com.syrelio.ergo.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides between two screens: type 0 (push) moves the new view in from the right and the old one
 * out to the left, type 1 (pop) the other way round.
 */
public class AnimationUtil {
	private static final long DURATION = 300;

	private int type;
	private View oldView;
	private View currentView;

	public AnimationUtil(Context context, int type, View oldView, View currentView) {
		this.type = type;
		this.oldView = oldView;
		this.currentView = currentView;
	}

	public void startAnimation() {
		// side is the parent-width fraction the new view starts from: type 0 moves the old view 0
		// to -1 and the new one 1 to 0; any other type gives -1, so the old moves 0 to 1 and the
		// new -1 to 0.
		float side = (type == 0) ? 1f : -1f;
		oldView.startAnimation(slide(0f, -side));
		currentView.startAnimation(slide(side, 0f));
	}

	/**
	 * Only x moves; without fill-after each view is drawn back at its laid-out place when the
	 * animation ends.
	 */
	private Animation slide(float fromX, float toX) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		anim.setDuration(DURATION);
		return anim;
	}
}
