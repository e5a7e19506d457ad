/*
 * Builds the "more" screen from the more_view layout and turns taps into actions. Quick tour
 * starts QuickTourActivity directly, while the logo, FAQ and feedback taps each build a Message
 * and pass it to the inherited receiver, doing nothing when receiver is null.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrelio.ergo.activities.QuickTourActivity;
import com.syrelio.ergo2.R;

public class MoreView extends BaseView implements View.OnClickListener
{
	private Context context;
	private RelativeLayout btnQuickTour;
	private RelativeLayout btnFAQ;
	private RelativeLayout btnFeedback;
	private ImageView imgLogo;

	public MoreView(Context context)
	{
		super(context);
		// context must be set before initialView, because the inflater comes from it.
		this.context = context;
		initialView();
	}

	@Override
	public void initialView()
	{
		super.initialView();
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.more_view, null);

		btnQuickTour = (RelativeLayout) view.findViewById(R.id.btnQuickTour);
		btnQuickTour.setOnClickListener(this);
		
		btnFAQ = (RelativeLayout) view.findViewById(R.id.btnFAQ);
		btnFAQ.setOnClickListener(this);
		
		btnFeedback = (RelativeLayout) view.findViewById(R.id.btnFeedback);
		btnFeedback.setOnClickListener(this);

		imgLogo = (ImageView) view.findViewById(R.id.img_logo);
		imgLogo.setOnClickListener(this);

		// The inflated layout fills this view in both directions and is centered.
		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		pram.gravity = Gravity.CENTER;
		this.addView(view, pram);
	}

	@Override
	public void onClick(View v)
	{
		Message msgItemClick = null;
		switch (v.getId())
		{
			case R.id.btnQuickTour:
				context.startActivity(new Intent(context, QuickTourActivity.class));
				break;
			case R.id.img_logo:
				if (receiver != null)
				{
					Message message = new Message(6, 6, "");
					receiver.receiveNotify(message);
				}
				break;
			case R.id.btnFAQ:
				msgItemClick = new Message(1, 102, "");
				if (receiver != null)
					receiver.receiveNotify(msgItemClick);
				break;					
			case R.id.btnFeedback:
				 // With two nulls, Java picks the Message(int, int, String, String) overload as
				 // the most specific, so param2 and param3 are null and param4 is -1.
				 Message msg = new Message(1, 103,
				  null, null);
				 if (receiver != null)
					receiver.receiveNotify(msg); 
				break;		
		}
	}
}
