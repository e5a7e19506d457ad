/*
 * Maps one SYMPTOM element to a required ID, an optional NAME and an optional BODYID; unknown
 * child elements are skipped because the root is not strict.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * BODYID is the body part the symptom belongs to; DataSource looks symptoms up under 11 or 0.
 */
@Root(name = "SYMPTOM", strict = false)
public class SymptomModel {
	@Element(name = "ID")
	private int id;
	@Element(name = "NAME", required = false)
	private String name;
	/**
	 * An absent BODYID leaves 0, which places the symptom under the 0 lookup.
	 */
	@Element(name = "BODYID", required = false)
	private int bodyID;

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

	public int getBodyID() {
		return bodyID;
	}

	public void setBodyID(int bodyID) {
		this.bodyID = bodyID;
	}
}
