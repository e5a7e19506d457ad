/*
 * Collects the AGERANGE entries of an ageRangeDTOes root into one list; inline means the entries
 * sit directly under the root with no wrapper, and strict=false skips unmapped elements.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ageRangeDTOes", strict = false)
public class AgeRangeDTOes {
	@ElementList(entry = "AGERANGE", inline = true)
	private List<AgeRangeModel> arrayAgeRange;

	public List<AgeRangeModel> getArrayAgeRange() {
		return arrayAgeRange;
	}

	public void setArrayAgeRange(List<AgeRangeModel> arrayAgeRange) {
		this.arrayAgeRange = arrayAgeRange;
	}

}
