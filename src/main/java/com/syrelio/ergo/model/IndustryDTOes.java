/*
 * Collects the INDUSTRY entries of an industryDTOes root into one list; inline means no wrapper
 * element, and strict=false skips unmapped elements.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "industryDTOes", strict = false)
public class IndustryDTOes {
	@ElementList(entry = "INDUSTRY", inline = true)
	private List<IndustryModel> arrayIndustry;

	public List<IndustryModel> getArrayIndustry() {
		return arrayIndustry;
	}

	public void setArrayIndustry(List<IndustryModel> arrayIndustry) {
		this.arrayIndustry = arrayIndustry;
	}
}
