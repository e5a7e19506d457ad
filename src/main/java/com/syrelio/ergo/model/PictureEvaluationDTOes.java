/*
 * Wraps a list of picture evaluations for Simple XML reading: each PICTURE_EVALUATION element
 * directly under the root becomes one PictureEvaluationModel, and unknown elements are skipped.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "pictureEvaluationDTOes")
public class PictureEvaluationDTOes {
    @ElementList(entry = "PICTURE_EVALUATION", inline = true)
    private List<PictureEvaluationModel> arrPictureEvaluation;

    public List<PictureEvaluationModel> getArrPictureEvaluation() {
        return this.arrPictureEvaluation;
    }

    public void setArrPictureEvaluation(List<PictureEvaluationModel> arrPictureEvaluation) {
        this.arrPictureEvaluation = arrPictureEvaluation;
    }

}
