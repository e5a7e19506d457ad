/*
 * Collects the OCCUPATION entries of an occupationDTOes root into one list; inline means no
 * wrapper element, and strict=false skips elements the mapping doesn't name.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "occupationDTOes", strict = false)
public class OccupationDTOes {
	@ElementList(entry = "OCCUPATION", inline = true)
	private List<OccupationModel> arrayOccupation;

	public List<OccupationModel> getArrayOccupation() {
		return arrayOccupation;
	}

	public void setArrayOccupation(List<OccupationModel> arrayOccupation) {
		this.arrayOccupation = arrayOccupation;
	}

}
