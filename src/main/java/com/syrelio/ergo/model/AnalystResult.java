/*
 * Carries one analysis outcome: color, result text, tips, exercise, id and body name. It can be
 * filled field by field or in one step through setResult, and toString prints a summary.
 */
package com.syrelio.ergo.model;

public class AnalystResult {
	private int id;
	private String color;
	private String bodyName;
	private String analystResult;
	private String tips;
	private String exercise;

	public AnalystResult() {
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBodyName() {
		return bodyName;
	}

	public void setBodyName(String bodyName) {
		this.bodyName = bodyName;
	}

	public String getAnalystResult() {
		return analystResult;
	}

	public void setAnalystResult(String analystResult) {
		this.analystResult = analystResult;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getExercise() {
		return exercise;
	}

	public void setExercise(String exercise) {
		this.exercise = exercise;
	}

	/**
	 * Fills every field except bodyName in one call, with _matrixid going to id and _eid to
	 * exercise, so bodyName still needs setBodyName.
	 */
	public void setResult(int _matrixid, String _color, String _analyst_ret,
			String _tip, String _eid) {
		this.color = _color;
		this.analystResult = _analyst_ret;
		this.tips = _tip;
		this.exercise = _eid;
		this.id = _matrixid;
	}

	/**
	 * Leaves out id and bodyName; for example color red, result ok, tips t and exercise e print as
	 * "color=red, result=ok, tips=t, exercise=e".
	 */
	@Override
	public String toString() {
		StringBuilder bd = new StringBuilder();
		bd.append("color=").append(color).append(", result=")
				.append(analystResult).append(", tips=").append(tips)
				.append(", exercise=").append(exercise);
		return bd.toString();
	}

}
