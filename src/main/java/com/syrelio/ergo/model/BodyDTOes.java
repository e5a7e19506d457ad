/*
 * Collects the BODY entries of a bodyDTOes root, listed inline with no wrapper element;
 * strict=false makes Simple XML skip elements it doesn't map.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "bodyDTOes", strict = false)
public class BodyDTOes {
	@ElementList(entry = "BODY", inline = true)
	private List<BodyModel> arrayBody;

	public List<BodyModel> getArrayBody() {
		return arrayBody;
	}

	public void setArrayBody(List<BodyModel> arrayBody) {
		this.arrayBody = arrayBody;
	}

}
