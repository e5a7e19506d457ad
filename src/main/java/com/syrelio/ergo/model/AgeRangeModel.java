/*
 * Maps one AGERANGE element to a required integer ID and two optional bounds; unknown child
 * elements are skipped because the root is not strict.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AGERANGE", strict = false)
public class AgeRangeModel {
	@Element(name = "ID")
	private int id;
	/**
	 * The bounds stay as text, null when the element is absent, and nothing here parses them or
	 * checks that begin comes before end.
	 */
	@Element(name = "AGEBEGIN", required = false)
	private String ageBegin;
	@Element(name = "AGEEND", required = false)
	private String ageEnd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAgeBegin() {
		return ageBegin;
	}

	public void setAgeBegin(String ageBegin) {
		this.ageBegin = ageBegin;
	}

	public String getAgeEnd() {
		return ageEnd;
	}

	public void setAgeEnd(String ageEnd) {
		this.ageEnd = ageEnd;
	}
}
