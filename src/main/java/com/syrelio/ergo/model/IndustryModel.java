/*
 * Maps an INDUSTRY element to its required integer ID and an optional NAME, null when absent;
 * unknown child elements are skipped because the root is not strict.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "INDUSTRY", strict = false)
public class IndustryModel {
	@Element(name = "ID")
	private int id;
	@Element(name = "NAME", required = false)
	private String name;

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
}
