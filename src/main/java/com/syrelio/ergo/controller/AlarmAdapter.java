/*
 * Binds alarm models to rows of a list, each showing a time range, a repeat label, the exercise
 * and sound, an on/off toggle and a delete button. Rows are recycled through a ViewHolder kept in
 * the view tag. The per-row "checked" flag lives on the model and chooses whether the toggle area
 * or the delete button is shown. Taps on the delete, edit and toggle areas are forwarded to an
 * AlarmClickListener together with the item and its position. The check area changes the flag and
 * the visibility itself.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syrelio.ergo.interfaces.AlarmClickListener;
import com.syrelio.ergo.model.AlarmModel;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class AlarmAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AlarmModel> list_alarm;
	private String[] arr;
	private AlarmClickListener acl;
	

	public AlarmAdapter(Context context, ArrayList<AlarmModel> alarm_list) {
		this.context = context;
		// Loaded once here because getView indexes this array directly by each alarm's repeat
		// time.
		arr = context.getResources().getStringArray(R.array.reminder_repeat_times);
		this.list_alarm = alarm_list;
	}

	@Override
	public int getCount() {
		return list_alarm.size();
	}

	@Override
	public Object getItem(int position) {
		return list_alarm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list_alarm.get(position).getId();
	}
	
	/**
	 * Caches the row's child views so a recycled row skips every findViewById lookup.
	 */
	static class ViewHolder {
		LinearLayout layoutCheck;
		LinearLayout layoutToggle;
		RelativeLayout layoutEdit;
		Button btnDelete;
		TextView lblAlarmTime;
		TextView lblDetail;
		TextView lblRepeatTime;
		ToggleButton toggleBttRemindOn;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.remind_item, null);
			holder = new ViewHolder();
			holder.layoutCheck = (LinearLayout) v.findViewById(R.id.checkLayout);
			holder.layoutToggle = (LinearLayout) v.findViewById(R.id.toggleLayout);
			holder.layoutEdit = (RelativeLayout) v.findViewById(R.id.editLayout);
			holder.btnDelete = (Button) v.findViewById(R.id.btnDelete);
			holder.lblAlarmTime = (TextView) v.findViewById(R.id.lblAlarmTime);
			holder.lblDetail = (TextView) v.findViewById(R.id.lblDetail);
			holder.lblRepeatTime = (TextView) v.findViewById(R.id.lblRepeatTime);
			holder.toggleBttRemindOn = (ToggleButton) v.findViewById(R.id.toggleBttRemindOn);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		final AlarmModel item = list_alarm.get(position);
		
		StringBuilder bld = new StringBuilder(item.getStartTime());
		// A repeat time of 0 means the alarm fires only once, so no end time is shown
		if (item.getRepeatTime() != 0) {
			bld.append(" - ").append(item.getEndTime());
		}
		
		holder.lblAlarmTime.setText(bld.toString());
		// The repeat time is used as an array index, so it must lie between 0 and the array length
		// minus one, or this throws ArrayIndexOutOfBoundsException.
		holder.lblRepeatTime.setText(arr[item.getRepeatTime()]);
		
		StringBuilder bld1 = new StringBuilder(item.getExercise());
		// The sound is added only when it is non-null and not empty. For example, exercise "Neck"
		// with sound "Bell" shows "Neck - Bell", and with no sound it shows just "Neck".
		if (item.getSound() != null && !"".equals(item.getSound())) {
			bld1.append(" - ").append(item.getSound());
		}

		holder.lblDetail.setText(bld1.toString());
		
		// Only an on value of 1 checks the toggle. The button itself is made unclickable, so state
		// changes go through the toggle layout's listener to acl.
		holder.toggleBttRemindOn.setChecked(item.getOn() == 1);
		holder.toggleBttRemindOn.setClickable(false);
		
		// Visibility is set again on every bind from the model's flag, because a recycled row
		// still carries the previous item's state.
		if (item.isChecked()) {
			holder.layoutToggle.setVisibility(View.INVISIBLE);
			holder.btnDelete.setVisibility(View.VISIBLE);
		} else {
			holder.btnDelete.setVisibility(View.GONE);
			holder.layoutToggle.setVisibility(View.VISIBLE);		
		}
		
		// Listeners are attached only when a listener was set before this row was bound. Rows
		// bound earlier get no click handling until they are bound again.
		if (acl != null) {
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					acl.onDeleteLayoutClick(v, item, position);
				}
			});
			
			// Tapping the check area flips the model flag and swaps the toggle for the delete
			// button in place. It does not call acl or notify the adapter.
			holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!item.isChecked()) {
						item.setChecked(true);
						holder.layoutToggle.setVisibility(View.INVISIBLE);
						holder.btnDelete.setVisibility(View.VISIBLE);
					} else {
						item.setChecked(false);
						holder.btnDelete.setVisibility(View.GONE);
						holder.layoutToggle.setVisibility(View.VISIBLE);
					}
				}
			});
			
			holder.layoutEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					acl.onEditLayoutClick(v, item, position);
				}
			});
			
			holder.layoutToggle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					acl.onToggleLayoutClick(v, holder.toggleBttRemindOn, item, position);
				}
			});
		}
		
		return v;
	}
	
	/**
	 * Call this before the list binds its rows, since getView reads acl while binding.
	 */
	public void setOnAlarmClickListener(AlarmClickListener _acl) {
		this.acl = _acl;
	}

}
