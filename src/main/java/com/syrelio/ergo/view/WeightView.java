/*
 * A screen that collects the load weight and reports to its receiver: back sends Message(0, -1,
 * ""), while next checks the field, stores the weight and sends Message(1, 79, ""). receiver comes
 * from BaseView and may be null, in which case a click changes nothing beyond this view.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syrelio.ergo2.R;

/**
 * Lifting: the weight of the load in kg, kept as the int preference "weight" that
 * AdjustPostureView and ProfileReview read. Next goes on to the photo source (79), back returns.
 */
public class WeightView extends BaseView implements View.OnClickListener {
	private Context context;
	private EditText edtWeight;

	public WeightView(Context context) {
		super(context);
		this.context = context;
		// Runs after context is stored, because initialView needs it to inflate the layout.
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		// Inflated with no parent and then added, so layout parameters on the layout's root
		// element are not applied.
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.weight_view, null);
		addView(view);
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		edtWeight = (EditText) view.findViewById(R.id.edtWeight);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			if (receiver != null) {
				receiver.receiveNotify(new Message(0, -1, ""));
			}
		} else if (v.getId() == R.id.btnNext) {
			String text = edtWeight.getText().toString().trim();
			// Trimmed first, so a field of only spaces counts as empty and shows the toast.
			if (text.length() == 0) {
				Toast.makeText(context, "Please, input weight !", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// parseInt throws NumberFormatException for text that is not a whole number in int
			// range, such as 12.5. commit writes synchronously, so the value is stored before the
			// receiver is told.
			prefs.edit().putInt("weight", Integer.parseInt(text)).commit();
			if (receiver != null) {
				receiver.receiveNotify(new Message(1, 79, ""));
			}
		}
	}
}
