/*
 * Collects the PICTURE entries of a PICTURES root into one list; inline means no wrapper element,
 * and strict=false skips unmapped elements.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PICTURES", strict = false)
public class PictureDTOes {
	@ElementList(entry = "PICTURE", inline = true)
	private List<PictureModel> arrPicture;

	public List<PictureModel> getArrPicture() {
		return arrPicture;
	}

	public void setArrPicture(List<PictureModel> arrPicture) {
		this.arrPicture = arrPicture;
	}

}
