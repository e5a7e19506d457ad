/*
 * Receives edit, toggle and delete clicks on an alarm, each with the clicked view, the alarm and
 * an int id.
 */
package com.syrelio.ergo.interfaces;

import android.view.View;
import android.widget.ToggleButton;

import com.syrelio.ergo.model.AlarmModel;

public interface AlarmClickListener {
    void onEditLayoutClick(View view, AlarmModel alarm, int id);
    void onToggleLayoutClick(View view, ToggleButton toggleButton, AlarmModel alarm, int id);
    void onDeleteLayoutClick(View view, AlarmModel alarm, int id);
}
