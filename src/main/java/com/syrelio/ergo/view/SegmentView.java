/*
 * Hosts three tab pages for one profile id (review, history and chart) under a segmented radio
 * group, with a back button. The review page is built up front. The other two are built on first
 * selection, added to the same container, and after that only switched between visible and gone.
 * index records the page on screen so that onResume can forward to it. Every page's receiver is
 * the context, which therefore has to implement INotifyReceiver.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.syrelio.ergo.view.segmented.SegmentedRadioGroup;
import com.syrelio.ergo2.R;

public class SegmentView extends BaseView implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	private int mProfileID;
	private BaseView mProfileReview;
	private BaseView mChartView;
	private ViewGroup view;
	private SegmentedRadioGroup segment_Profile;
	private BaseView mHistory;
	/**
	 * Holds one of the three constants below; it starts at PROFILEVIEW to match the page built in
	 * initialView.
	 */
	private int index = 0;
	private int CHARTVIEW = 2;
	private int HISTORYVIEW = 1;
	private int PROFILEVIEW = 0;
	private Button btnBack;

	public SegmentView(Context context, int profileID) {
		super(context);
		mContext = context;
		mProfileID = profileID;
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		view = (ViewGroup) ((LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.segment_layout, null);
		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pram.gravity = Gravity.TOP;
		this.addView(view, pram);
		segment_Profile = (SegmentedRadioGroup) view
				.findViewById(R.id.segment_Profile);
		segment_Profile.setOnCheckedChangeListener(this);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// Built here so the checked-change handler finds it non-null and only shows it again.
		mProfileReview = new ProfileReview(mContext, 81, mProfileID);
		mProfileReview.setReceiver((INotifyReceiver) mContext);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.TOP;
		view.addView(mProfileReview, param);
	}

	@Override
	public void onClick(View v) {
		Message mess;
		switch (v.getId()) {
		case R.id.btnBack:
			if (receiver != null) {
				// The back message carries a new plain Object.
				mess = new Message(0, -1, new Object());
				receiver.receiveNotify(mess);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiverDataByBackView(Object object) {
		// A non-null object must be an Integer; it goes to the review page's fillData even when
		// another tab is showing.
		if (object != null) {
			((ProfileReview) mProfileReview).fillData((Integer) object);
		}
		super.onReceiverDataByBackView(object);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case builds its page once and, on later selections, makes it visible and resumes
		// it. The other two pages, if they exist, are set to GONE so only one page shows at a
		// time.
		if (group == segment_Profile) {
			switch (checkedId) {
			case R.id.btn_Profile:
				if (mProfileReview == null) {
					mProfileReview = new ProfileReview(mContext, 81,
							mProfileID);
					mProfileReview.setReceiver((INotifyReceiver) mContext);
					LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pram.gravity = Gravity.TOP;
					view.addView(mProfileReview, pram);
					index = PROFILEVIEW;
				} else {
					mProfileReview.setVisibility(View.VISIBLE);
					mProfileReview.onResume();
					index = PROFILEVIEW;
				}
				if (mChartView != null) {
					mChartView.setVisibility(View.GONE);
				}
				if (mHistory != null) {
					mHistory.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_History:
				if (mHistory == null) {
					mHistory = new HistoryView(mContext, mProfileID);
					mHistory.setReceiver((INotifyReceiver) mContext);
					LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pram.gravity = Gravity.TOP;
					view.addView(mHistory, pram);
					index = HISTORYVIEW;
				} else {
					mHistory.setVisibility(View.VISIBLE);
					mHistory.onResume();
					index = HISTORYVIEW;
				}
				if (mChartView != null) {
					mChartView.setVisibility(View.GONE);
				}
				if (mProfileReview != null) {
					mProfileReview.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_Chart:
				if (mChartView == null) {
					mChartView = new ChartView(mContext, mProfileID);
					mChartView.setReceiver((INotifyReceiver) mContext);
					LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pram.gravity = Gravity.TOP;
					view.addView(mChartView, pram);
					// Unlike the other two pages, the chart is resumed right after it is first
					// added.
					mChartView.onResume();
					index = CHARTVIEW;
				} else {
					mChartView.setVisibility(View.VISIBLE);
					mChartView.onResume();
					index = CHARTVIEW;
				}
				if (mHistory != null) {
					mHistory.setVisibility(View.GONE);
				}
				if (mProfileReview != null) {
					mProfileReview.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		// The page referenced here is non-null, because index changes only after that page exists.
		if (index == CHARTVIEW) {
			mChartView.onResume();
		} else if (index == HISTORYVIEW) {
			mHistory.onResume();
		} else {
			mProfileReview.onResume();
		}
		super.onResume();
	}
}
