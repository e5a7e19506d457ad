/*
 * Maps a CHART element: a TYPE number, an isMore attribute and an optional HISTORIES list of
 * HISTORY entries.
 */
package com.syrelio.ergo.model;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CHART", strict = false)
public class ChartModel {

	/**
	 * With required=false, an absent HISTORIES leaves histories null rather than an empty list.
	 */
	@ElementList(entry = "HISTORY", name = "HISTORIES", required = false)
	private ArrayList<ChartHistoryModel> histories;
	@Element(name = "TYPE")
	private int type;
	/**
	 * The attribute is required by default, so a CHART without isMore fails to parse.
	 */
	@Attribute(name = "isMore")
	private int isMore;

	public ArrayList<ChartHistoryModel> getHistories() {
		return histories;
	}

	public void setHistories(ArrayList<ChartHistoryModel> histories) {
		this.histories = histories;
	}

	public int getIsMore() {
		return isMore;
	}

	public void setIsMore(int isMore) {
		this.isMore = isMore;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
