/*
 * Maps a POINT element's MATRIXID, BODYNAME and RESULT children, each required by default, and
 * adds an id that is set only in code.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "POINT", strict = false)
public class ChartPointModel {
	@Element(name = "MATRIXID")
	private int matrixId;
	@Element(name = "BODYNAME")
	private String bodyname;
	@Element(name = "RESULT")
	private int result;
	/**
	 * Has no annotation, so XML parsing leaves it 0.
	 */
	private int id;

	public String getBodyname() {
		return bodyname;
	}

	public void setBodyname(String bodyname) {
		this.bodyname = bodyname;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getMatrixId() {
		return matrixId;
	}

	public void setMatrixId(int matrixId) {
		this.matrixId = matrixId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
