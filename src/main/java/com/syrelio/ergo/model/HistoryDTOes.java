/*
 * Holds a list of HISTORY entries together with an isMore attribute read back through getIsMore;
 * Simple XML requires the attribute by default.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "HISTORYLIST ", strict = false)
public class HistoryDTOes {

	/**
	 * Inline list: no wrapper element between the root and the HISTORY entries.
	 */
	@ElementList(entry = "HISTORY", inline = true)
	private List<HistoryModel> arrHistoryModel;
	@Attribute(name = "isMore")
	private int isMore;

	public List<HistoryModel> getArrHistoryModel() {
		return arrHistoryModel;
	}

	public void setArrHistoryModel(List<HistoryModel> arrHistoryModel) {
		this.arrHistoryModel = arrHistoryModel;
	}

	public int getIsMore() {
		return isMore;
	}

	public void setIsMore(int isMore) {
		this.isMore = isMore;
	}

}
