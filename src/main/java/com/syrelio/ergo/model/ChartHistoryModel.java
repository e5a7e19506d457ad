/*
 * Represents one HISTORY element with a TIME string and a PICTURES list, plus a local history id
 * set only in code. Histories order by their parsed TIME, earlier dates first.
 */
package com.syrelio.ergo.model;

import com.syrelio.ergo.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "HISTORY", strict = false)
public class ChartHistoryModel implements Comparable<ChartHistoryModel>{
	/**
	 * Not inline: the PICTURE entries sit inside a PICTURES wrapper element.
	 */
	@ElementList(entry = "PICTURE", name = "PICTURES")
	private ArrayList<ChartPictureModel> pictures;
    /**
     * Not mapped to XML, so it stays 0 until setHistoryIDLocal is called.
     */
    private int historyIDLocal;
	public int getHistoryIDLocal() {
		return historyIDLocal;
	}

	public void setHistoryIDLocal(int historyIDLocal) {
		this.historyIDLocal = historyIDLocal;
	}

	@Element(name = "TIME")
	private String time;

	public ArrayList<ChartPictureModel> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<ChartPictureModel> pictures) {
		this.pictures = pictures;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Orders by parsed TIME; a time that yields no date sorts before every date.
	 */
	@Override
	public int compareTo(ChartHistoryModel another) {
		int ret = 0;
		Date date = CommonUtil.convertDateString12h2Date(time);
		Date a_date = CommonUtil.convertDateString12h2Date(another.time);
		if (date != null && a_date != null) {
			ret = date.compareTo(a_date);
		} else {
			// When only one parse returns null, Boolean.compare(false, true) gives -1 and that
			// side comes first; when both are null it gives 0, so they count as equal.
			ret = Boolean.compare(date != null, a_date != null);
		}
		return ret;
	}
}
