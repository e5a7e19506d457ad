/*
 * Lists a profile's history entries from DataSource for either sitting or lifting, switched by one
 * button. loadHistory queries the current postureType and installs a new adapter; initialView,
 * onResume and each toggle call it. Tapping an entry shows a loading dialog when the context is a
 * BaseActivity and sends the entry's id to the receiver.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.HistoryAdapter;
import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class HistoryView extends BaseView implements OnClickListener {
	private Button btnPosture;
	private ListView listHistory;
	private Context mContext;
	private ArrayList<ItemListModel> mListModel;
	private HistoryAdapter mHistoryAdapter;
	private int postureType = 0;// 0: sitting; 1: lifting
	private int mProfileID;

	public HistoryView(Context _context, int profileID) {
		super(_context);
		mContext = _context;
		mProfileID = profileID;
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = inflate.inflate(R.layout.history_layout, null);

		listHistory = (ListView) cView.findViewById(R.id.lv_history);
		btnPosture = (Button) cView.findViewById(R.id.btnPosture);
		btnPosture.setOnClickListener(this);

		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pram.gravity = Gravity.TOP;
		addView(cView, pram);

		listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg;
				// With no receiver set, a tap does nothing, not even the loading dialog.
				if (receiver != null) {
					// Uses code 85 for sitting and 86 for lifting, with the row id as a string, so
					// id 12 becomes "12".
					if (postureType == 0)
						msg = new Message(1, 85, String.valueOf(id));
					else
						msg = new Message(1, 86, String.valueOf(id));
					if (mContext instanceof BaseActivity) {
						((BaseActivity) mContext).showDialog(11,
								getResources().getString(R.string.loading));
					}
					receiver.receiveNotify(msg);
				}
			}
		});
		loadHistory(mProfileID);
	}

	@Override
	public void onResume() {
		loadHistory(mProfileID);
		super.onResume();
	}

	public void loadHistory(int profileID) {
		// Skips loading until initialView has bound the list.
		if (listHistory != null) {
			DataSource db = DataSource.getInstanceOfDataSource();
			mListModel = db.getItemHistoryModel(profileID, postureType);
			// A new adapter replaces the old one on each load, so the list always reflects the
			// current posture type.
			mHistoryAdapter = new HistoryAdapter(mContext, mListModel);
			listHistory.setAdapter(mHistoryAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnPosture:
			// Toggles between 0 and 1, relabels the button with the type now shown and reloads the
			// list.
			if (postureType == 0) {
				postureType = 1;
				btnPosture.setText(R.string.history_type_lifting);
				loadHistory(mProfileID);
			} else {
				postureType = 0;
				btnPosture.setText(R.string.history_type_sitting);
				loadHistory(mProfileID);
			}
			break;
		}
	}
}
