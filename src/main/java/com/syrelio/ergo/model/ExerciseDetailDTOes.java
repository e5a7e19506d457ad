/*
 * Collects the EXERCISEDETAIL entries found directly under an exerciseDetailDTOes root into one
 * list, skipping any element the mapping doesn't name because strict is false.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "exerciseDetailDTOes", strict = false)
public class ExerciseDetailDTOes {
	@ElementList(entry = "EXERCISEDETAIL", inline = true)
	private List<ExerciseDetailModel> arrExerciseDetail;

	public List<ExerciseDetailModel> getArrExerciseDetail() {
		return arrExerciseDetail;
	}

	public void setArrExerciseDetail(List<ExerciseDetailModel> arrExerciseDetail) {
		this.arrExerciseDetail = arrExerciseDetail;
	}

}
