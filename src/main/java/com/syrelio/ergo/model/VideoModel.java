/*
 * Maps one VIDEO element to a required integer ID and three optional text fields, NAME, PATH and
 * TYPE, each null when absent. TYPE stays a plain string and is not checked against any set of
 * values; unknown children are skipped because the root is not strict.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "VIDEO", strict = false)
public class VideoModel {
	@Element(name = "ID")
	private int id;
	@Element(name = "NAME", required = false)
	private String name;
	@Element(name = "PATH", required = false)
	private String path;
	@Element(name = "TYPE", required = false)
	private String type;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
