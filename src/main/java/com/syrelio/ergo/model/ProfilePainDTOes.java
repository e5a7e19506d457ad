package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Lenient wrapper; PROFILEPAIN entries sit inline under the root and map to ProfilePainItemModel.
 */
@Root(strict = false, name = "profilePainDTOes")
public class ProfilePainDTOes {

    @ElementList(entry = "PROFILEPAIN", inline = true)
    private List<ProfilePainItemModel> arrPain;

    public List<ProfilePainItemModel> getArrPain() {
        return this.arrPain;
    }

    public void setArrPain(List<ProfilePainItemModel> arrPain) {
        this.arrPain = arrPain;
    }
}
