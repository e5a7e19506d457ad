/*
 * Collects the MATRIX entries of a matrixDTOes root into one list; inline means no wrapper
 * element, and strict=false skips unmapped ones.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "matrixDTOes", strict = false)
public class MatrixDTOes {
	@ElementList(entry = "MATRIX", inline = true)
	private List<MatrixModel> arrayMatrix;

	public List<MatrixModel> getArrayMatrix() {
		return arrayMatrix;
	}

	public void setArrayMatrix(List<MatrixModel> arrayMatrix) {
		this.arrayMatrix = arrayMatrix;
	}

}
