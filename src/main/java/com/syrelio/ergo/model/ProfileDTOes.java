/*
 * Wraps the profile list for Simple XML: PROFILE elements directly under the PROFILELIES root each
 * become a ProfileModel, and unknown elements are ignored.
 */
package com.syrelio.ergo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "PROFILELIES")
public class ProfileDTOes {
    @ElementList(entry = "PROFILE", inline = true)
    private List<ProfileModel> arrayProfile;

    public List<ProfileModel> getArrayProfile() {
        return this.arrayProfile;
    }

    public void setArrayProfile(List<ProfileModel> arrayProfile) {
        this.arrayProfile = arrayProfile;
    }
}
