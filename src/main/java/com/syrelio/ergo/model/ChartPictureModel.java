/*
 * Maps one PICTURE element to its required INDEX and the list of POINT entries, plus a pictureId
 * set only from code. Natural order follows index, so sorting a list of pictures puts them in step
 * order.
 */
package com.syrelio.ergo.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One picture of a chart history; the chart sorts them by index (the shot's step).
 */
@Root(name = "PICTURE", strict = false)
public class ChartPictureModel implements Comparable<ChartPictureModel> {
	@Element(name = "INDEX")
	private int index;
	/**
	 * POINTS is required on read, so a PICTURE without it fails to parse; its POINT entries sit
	 * inside that wrapper element.
	 */
	@ElementList(entry = "POINT", name = "POINTS")
	private ArrayList<ChartPointModel> points;
	/**
	 * The local picture id; not read from XML.
	 */
	private int pictureId;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ArrayList<ChartPointModel> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<ChartPointModel> points) {
		this.points = points;
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	@Override
	public int compareTo(ChartPictureModel another) {
		// Integer.compare cannot overflow the way subtracting two indexes could, and equal indexes
		// compare as 0.
		return Integer.compare(index, another.index);
	}
}
