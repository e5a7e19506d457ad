/*
 * Describes a BODYPART element whose ID and repeated SYMPTOMID children are read from XML, while
 * the two name fields are filled in code through their setters.
 */
package com.syrelio.ergo.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BODYPART", strict = false)
public class BodyPartModel {
	@Element(name = "ID")
	private int id;
	/**
	 * bodyName and arrName carry no Simple XML annotation, so parsing leaves them null until a
	 * setter fills them.
	 */
	private String bodyName;
	private ArrayList<String> arrName;
	/**
	 * Each SYMPTOMID element becomes one Integer, the elements sitting directly inside BODYPART.
	 */
	@ElementList(entry = "SYMPTOMID", inline = true)
	private ArrayList<Integer> arrSymptomId;

	public int getId() {
		return id;
	}

	public String getBodyName() {
		return bodyName;
	}

	public void setBodyName(String bodyName) {
		this.bodyName = bodyName;
	}

	public ArrayList<String> getArrName() {
		return arrName;
	}

	public void setArrName(ArrayList<String> arrName) {
		this.arrName = arrName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<Integer> getArrSymptomId() {
		return arrSymptomId;
	}

	public void setArrSymptomId(ArrayList<Integer> arrSymptomId) {
		this.arrSymptomId = arrSymptomId;
	}
}
