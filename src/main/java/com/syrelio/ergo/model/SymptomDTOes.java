/*
 * Wraps the symptom list for Simple XML: SYMPTOM elements directly under the symptomDTOes root
 * each become a SymptomModel, and unknown elements are ignored.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "symptomDTOes")
public class SymptomDTOes {
    @ElementList(entry = "SYMPTOM", inline = true)
    private List<SymptomModel> arrSymptomModel;

    public List<SymptomModel> getArrSymptomModel() {
        return this.arrSymptomModel;
    }

    public void setArrSymptomModel(List<SymptomModel> arrSymptomModel) {
        this.arrSymptomModel = arrSymptomModel;
    }

}
