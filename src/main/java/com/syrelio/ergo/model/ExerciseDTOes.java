/*
 * Collects the EXERCISE entries of an exerciseDTOes root into one list; inline means no wrapper
 * element, and strict=false skips unmapped elements.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "exerciseDTOes", strict = false)
public class ExerciseDTOes {
	@ElementList(entry = "EXERCISE", inline = true)
	private List<ExerciseModel> arrayExercise;

	public List<ExerciseModel> getArrayExercise() {
		return arrayExercise;
	}

	public void setArrayExercise(List<ExerciseModel> arrayExercise) {
		this.arrayExercise = arrayExercise;
	}

}
