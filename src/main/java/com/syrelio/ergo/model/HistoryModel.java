/*
 * Represents a history record: ID, TIME, TYPE and WEIGHT come from XML, while profile ids, local
 * ids and an update state are set in code. compareTo orders records by parsed TIME, and getparam
 * writes the record out as a HISTORY XML string.
 */
package com.syrelio.ergo.model;

import com.syrelio.ergo.util.CommonUtil;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HISTORY", strict = false)
public class HistoryModel implements Comparable<HistoryModel> {
	@Element(name = "ID")
	private int historyID;
	/**
	 * profileID, the two local ids and isUpdate have no annotation, so parsing leaves them 0 until
	 * set.
	 */
	private int profileID;
	private int historyIDLocal;
	private int profileIDLocal;
	private int isUpdate;

	public int getProfileIDLocal() {
		return profileIDLocal;
	}

	public void setProfileIDLocal(int profileIDLocal) {
		this.profileIDLocal = profileIDLocal;
	}

	public int getHistoryIDLocal() {
		return historyIDLocal;
	}

	public void setHistoryIDLocal(int historyIDLocal) {
		this.historyIDLocal = historyIDLocal;
	}

	public int getStateUpdate() {
		return isUpdate;
	}

	public void setStateUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getHistoryID() {
		return historyID;
	}

	public void setHistoryID(int historyID) {
		this.historyID = historyID;
	}

	public int getProfileID() {
		return profileID;
	}

	public void setProfileID(int id) {
		profileID = id;
	}

	/**
	 * TIME, TYPE and WEIGHT are optional: a missing TIME stays null and a missing TYPE or WEIGHT
	 * stays 0.
	 */
	@Element(name = "TIME", required = false)
	private String time;

	@Element(name = "TYPE", required = false)
	private int type;

	@Element(name = "WEIGHT", required = false)
	private int weight;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Orders by parsed TIME; a time that yields no date sorts before every date.
	 */
	@Override
	public int compareTo(HistoryModel another) {
		int ret = 0;
		Date date = CommonUtil.convertDateString12h2Date(time);
		Date a_date = CommonUtil.convertDateString12h2Date(another.time);
		if (date != null && a_date != null) {
			ret = date.compareTo(a_date);
		} else {
			// If only one time fails to parse, the null side sorts first (-1 or 1); if both fail
			// the result is 0.
			ret = Boolean.compare(date != null, a_date != null);
		}
		return ret;
	}

	/**
	 * Builds the XML by plain concatenation from profile id, type, time and weight, with ISFLIP
	 * fixed at 0; the history ids, local ids and update state are not included.
	 */
	public String getparam() {
		return "<HISTORY><PROFILEID>" + getProfileID() + "</PROFILEID>"
				+ "<TYPE>" + getType() + "</TYPE>" + "<TIME>" + getTime()
				+ "</TIME>" + "<ISFLIP>" + 0 + "</ISFLIP>" + "<WEIGHT>"
				+ getWeight() + "</WEIGHT>" + "</HISTORY>";
	}
}
