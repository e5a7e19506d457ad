package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Lenient wrapper; PROFILEPAIN entries sit inline under the root and map to ProfilePainModel2.
 */
@Root(strict = false, name = "profilePainDTOes")
public class ProfilePainDTOes {

    @ElementList(entry = "PROFILEPAIN", inline = true)
    private List<ProfilePainModel2> arrPain;

    public List<ProfilePainModel2> getArrPain() {
        return this.arrPain;
    }

    public void setArrPain(List<ProfilePainModel2> arrPain) {
        this.arrPain = arrPain;
    }
}
