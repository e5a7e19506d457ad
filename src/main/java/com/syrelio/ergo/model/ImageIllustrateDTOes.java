/*
 * Groups the IMAGE frames of one exercise detail under a single id, filled by Simple XML from one
 * element.
 */
package com.syrelio.ergo.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The frames of one exercise detail: ID is the detail's id, IMAGE entries sit inline under the
 * root.
 */
@Root(name = "imageIllustrateDTOes", strict = false)
public class ImageIllustrateDTOes {
	@Element(name = "ID")
	private int id;
	/**
	 * Inline means the IMAGE elements are direct children of the root, with no wrapping list
	 * element around them.
	 */
	@ElementList(entry = "IMAGE", inline = true)
	private ArrayList<ImageIllustrateModel> arrImageIllus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<ImageIllustrateModel> getArrImageIllus() {
		return arrImageIllus;
	}

	public void setArrImageIllus(ArrayList<ImageIllustrateModel> arrImageIllus) {
		this.arrImageIllus = arrImageIllus;
	}
}
