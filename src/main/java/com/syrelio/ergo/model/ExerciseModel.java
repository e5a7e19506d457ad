/*
 * Maps one EXERCISE element to a required integer ID, an optional NAME and an optional TIP; each
 * absent optional element leaves null, and unknown children are skipped because the root is not
 * strict.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "EXERCISE", strict = false)
public class ExerciseModel {
	@Element(name = "ID")
	private int id;
	@Element(name = "NAME", required = false)
	private String name;
	@Element(name = "TIP", required = false)
	private String tip;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
