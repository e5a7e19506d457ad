/*
 * Maps an EXERCISEDETAIL element in which only ID must be present.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "EXERCISEDETAIL", strict = false)
public class ExerciseDetailModel {
	@Element(name = "ID", required = true)
	private int id;
	/**
	 * When EXERCISEID is missing the int keeps its default 0, which reads the same as an explicit
	 * 0.
	 */
	@Element(name = "EXERCISEID", required = false)
	private int exerciseID;
	/**
	 * A missing DESCRIPTION leaves this null.
	 */
	@Element(name = "DESCRIPTION", required = false)
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getExerciseID() {
		return exerciseID;
	}

	public void setExerciseID(int exerciseID) {
		this.exerciseID = exerciseID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
