/*
 * Plain holder whose four fields each have a getter and setter pair; only id and index take part
 * in XML reading.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One illustration frame of an exercise detail. exDetailID and name are not read from XML:
 * DataSource sets them (the DTO's id, and "<id>.png").
 */
@Root(name = "IMAGE", strict = false)
public class ImageIllustrateModel {
	@Element(name = "ID")
	private int id;
	/**
	 * An absent INDEX leaves the int at 0, so such a frame cannot be told from one that states 0.
	 */
	@Element(name = "INDEX", required = false)
	private int index;
	private int exDetailID;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getExDetailID() {
		return exDetailID;
	}

	public void setExDetailID(int exDetailID) {
		this.exDetailID = exDetailID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
