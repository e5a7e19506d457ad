/*
 * Holds one alarm's settings: id, start and end time strings, repeat interval, daily-remind and on
 * flags held as ints, exercise, sound and a URI string, plus a checked flag for selection. The two
 * full constructors set every stored field except checked; the boolean one turns each flag into 1
 * or 0, while the int one stores whatever ints are passed. Only id, on and checked can be changed
 * after construction.
 */
package com.syrelio.ergo.model;

public class AlarmModel {

    private int _id;
    private String uriString;
    private String _startTime;
    private String _endTime;
    /**
     * The default 0 matters only for the no-argument constructor, since both other constructors
     * overwrite it.
     */
    private int _repeatTime = 0;
    private int _dailyRemind = 0;
    private int _on = 0;
    private String _exercise;
    private String _sound;
    /**
     * No constructor sets this, so every new alarm starts unchecked.
     */
    private boolean checked = false;

    public AlarmModel() {

    }
    public AlarmModel(int id, String _start_time, String _end_time, int _repeat_hours,
                      int _daily_remind, String sound, String uriString, int _on, String _exercise) {
        this._id = id;
        this._startTime = _start_time;
        this._endTime = _end_time;
        this._repeatTime = _repeat_hours;
        this._dailyRemind = _daily_remind;
        this._sound = sound;
        this.uriString = uriString;
        this._on = _on;
        this._exercise = _exercise;
    }

    public AlarmModel(int id, String _start_time, String _end_time, int _repeat_hours,
                      boolean _daily_remind, String sound, String uriString, boolean _on, String _exercise) {
        this._id = id;
        this._startTime = _start_time;
        this._endTime = _end_time;
        this._repeatTime = _repeat_hours;
        this._dailyRemind = (_daily_remind) ?  1 : 0;
        this._sound = sound;
        this.uriString = uriString;
        this._on = (_on) ? 1 : 0;
        this._exercise = _exercise;
    }

    public String getUriString() {
        return uriString;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getStartTime() {
        return _startTime;
    }

    public String getEndTime() {
        return _endTime;
    }

    public int getRepeatTime() {
        return _repeatTime;
    }

    public int getDailyRemind() {
        return _dailyRemind;
    }


    public int getOn() {
        return _on;
    }

    /**
     * Maps true to 1 and false to 0, the same as the boolean constructor.
     */
    public void setOn(boolean _on) {
        this._on = (_on) ? 1 : 0;
    }

    /**
     * Stores the int unchanged, so a value such as 2 is kept as is.
     */
    public void setOn(int _on) {
        this._on = _on;
    }

    public String getExercise() {
        return _exercise;
    }

    public String getSound() {
        return _sound;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
